/*
 * Starts WeChat payments and shows their outcome on a small result screen. A static weChatPay
 * overload saves the caller's callback and sends a PayReq built from a CommonWeChatPayBean. WeChat
 * then opens this activity, which inflates the dialog layout and hands its intent to the SDK, and
 * the SDK calls onResp. onResp reports payment responses to the stored callback and writes a
 * message into the dialog. The screen stays open until ok is called.
 */
package com.lorvinex.tiepai.wxapi;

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
     * Message view of the dialog layout, filled in by onResp. It is bound in onCreate before
     * handleIntent, so it exists when a result arrives.
     */
    private TextView tvMsg;

    /**
     * Kept as a field so onNewIntent can reuse the same instance for later intents.
     */
    private IWXAPI mIWXAPI;

    /**
     * Replaced by every weChatPay call and used in onResp only when set, so a response
     * arriving before any weChatPay call is shown but not forwarded.
     */
    public static WeChatCallback weChatCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");


        tvMsg = (TextView) findViewById(R.id.alert_message);

        // handleIntent delivers the result to onResp, which writes to tvMsg, so the views are
        // bound before this point.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent in step with the newest result, and handleIntent delivers that
        // result to onResp on this same instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The only place that finishes this activity, because onResp leaves the dialog on screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored and leave tvMsg unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // Code 0 is success, -2 is a user cancel, and any other code counts as a failure. For
            // example, errCode -1 sends the callback the failure text with "errCode:=-1" appended,
            // while the dialog shows the text without the code.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                result = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                result = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }


    public static void weChatPay(Context context, String appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        // 将该app注册到微信
        api.registerApp(appid);
        // Each bean field is copied one-to-one into the PayReq. The appid parameter is used only
        // to create and register the API, so request.appId still comes from the bean.
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        // 将该app注册到微信
        api.registerApp(commonWeChatPayBean.appId);
        // Builds the same request as the overload above, but the bean's appId is also used to
        // create and register the API.
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }
}
