/*
 * Sends WeChat Pay orders and shows the payment outcome on a dialog-style screen. weChatPay fills
 * a PayReq from a CommonWeChatPayBean, keeps the caller's callback in a static field and sends the
 * request. WeChat later starts or reuses this activity, and onCreate or onNewIntent hands the
 * intent to the SDK, which calls onResp. onResp reacts only to pay responses: it passes WeChat's
 * raw error code and a message to the callback and shows the same message in the dialog. The
 * dialog closes through ok.
 */
package com.zalbelix.oem.wxapi;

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
 * 微信支付的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and overwritten by each weChatPay call; onResp skips it when null, so a payment
     * result arriving with no prior weChatPay call is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Looked up before handleIntent, because onResp, reached through it, writes into tvMsg.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current. Handling it here sends the new
        // result to onResp in this already-open instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the result screen; the View parameter fits a click-handler binding.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Any other response type leaves the dialog text untouched.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as the cancel text, which the -2 branch keeps without reassigning.
            String msg = "支付失败：您取消了当前支付。"; // 失败
            if (baseResp.errCode == 0) { // 成功
                msg = "支付成功。";
                // The callback receives WeChat's own error code rather than a remapped value: 0
                // here, -2 for cancel, any other value in the last branch.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) { // 用户取消
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {// 有异常情况
                msg = "支付失败：其他异常。";
                // Example: errCode -1 shows the generic failure text, and the callback gets (-1,
                // "支付失败：其他异常。errCode:=-1").
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context activity, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The API is created and registered with the appId argument, while req.appId below is
        // taken from the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // 将该app注册到微信
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The bean alone supplies the app id for creation, registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payBean.appId, true);
        // 将该app注册到微信
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

}
