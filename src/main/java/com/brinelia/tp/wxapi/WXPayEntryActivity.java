/*
 * Starts WeChat payments and shows their outcome on a small dialog-style screen. weChatPay stores
 * the caller's callback in the shared static field, registers the app and sends a PayReq copied
 * field by field from the bean. WeChat then opens this activity, which inflates the dialog layout
 * and passes its intent to the SDK. It does this in onCreate and again in onNewIntent when an
 * instance already exists. onResp handles only pay responses: it turns the error code into a
 * message that goes both to the callback and to the dialog text, and the screen stays open until
 * ok is invoked.
 */
package com.brinelia.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and kept so onNewIntent can reuse it for later intents.
     */
    private IWXAPI mIWXAPI;
    /**
     * One slot shared by all payments; each weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //这里的APP_ID为在微信开放平台上申请的APP_ID
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so a later getIntent returns this one rather than the intent
        // that launched the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The only call to finish in this class; onResp leaves the screen open so the message can be
     * read.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String msg = "";
        LogHelper.INSTANCE.i("data===", "===" + "resp.errCode===" + resp.errCode);
        // Responses of any other type get no callback and leave tvMsg as the layout set it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                msg = ("支付成功。");
                // Each branch checks for a null callback, so a result with no stored callback
                // still updates the dialog.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = ("支付失败：您取消了当前支付。");
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // The raw error code reaches the caller unchanged. For example, errCode -1 sends
                // the generic failure text followed by "errCode:=-1", while tvMsg shows the text
                // without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Registers the app under the appId argument, while the request itself carries the bean's
     * appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mWXApi = WXAPIFactory.createWXAPI(context, appId, true);
        mWXApi.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mWXApi.sendReq(req);
    }

    /**
     * Same as the overload above, except that the app is registered under the bean's own appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mWXApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        mWXApi.registerApp(commonWeChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mWXApi.sendReq(req);
    }
}
