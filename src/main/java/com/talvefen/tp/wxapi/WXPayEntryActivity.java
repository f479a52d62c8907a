/*
 * Starts WeChat payments and shows the outcome on a dialog-style screen. A weChatPay overload
 * saves the caller's callback in a static field, fills a PayReq from the prepared order bean and
 * sends it. WeChat then opens this activity, and onCreate or onNewIntent passes the intent to the
 * SDK, which calls onResp. Only payment responses are handled: the raw error code and a message go
 * to the callback and the message is shown. The screen stays until ok is called.
 */
package com.talvefen.tp.wxapi;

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

/**
 * 微信支付回调 Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate and used again in onNewIntent, which depends on onCreate having run.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Filled by weChatPay; a later payment replaces the previous callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.alert_dialog);
        TextView txtTitle = (TextView) this.findViewById(com.od.R.id.title);
        txtTitle.setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);

        // Takes the app id from the string resource, regardless of the id passed to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent() reflects the latest launch.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits the signature Android requires for a click handler named in a
     * layout.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Left empty when the response is not a payment, and the text view is then not updated.
        String result = "";
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback receives errCode unchanged. For example, errCode -1 takes the default
            // branch and the message becomes "支付失败：其他异常。errCode:=-1".
            switch (resp.errCode) {
                case 0:
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
                    break;
                default:
                    result = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,result+"errCode:="+resp.errCode);
                    break;
            }
            // Only payment responses reach here, after the callback has run.
            tvMsg.setText(result);
        }
    }

    //微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Saved before sending so onResp in the activity opened later can call it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the appId argument, while request.appId below comes from the bean.
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        // The outcome arrives later in onResp, not as a return value here.
        api.sendReq(request);
    }

    //微信支付
    public static void weChatPay(Context context,  CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registration and the request both use the bean's appId, so it must be filled in.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp( commonWeChatPayBean.appId);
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
