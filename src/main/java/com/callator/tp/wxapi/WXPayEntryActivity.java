/*
 * Starts a WeChat Pay request and shows its outcome on a small dialog-style screen. weChatPay
 * copies the signed order fields from a CommonWeChatPayBean into a PayReq, stores the caller's
 * listener in the static weChatCallback and sends the request. WeChat then opens this activity,
 * and onCreate or onNewIntent hands the intent to the SDK, which calls onResp. onResp reports the
 * raw error code to the listener, writes a message into the dialog, and leaves the screen open
 * until ok runs.
 */
package com.callator.tp.wxapi;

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
 * <p>微信返回的支付结果<p>
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatPay before each request. onResp calls it directly, so it has to be set before
     * the payment result arrives.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent. handleIntent lets an instance
        // that is already open process a later payment result through the same mIWXAPI.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; no other method in this class calls finish.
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
        // Responses of any other type are ignored, leaving the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as the cancel text, so the -2 branch needs no assignment of its own.
            String str = "支付失败：您取消了当前支付。";
            // The listener receives WeChat's own code: 0 for paid and -2 for cancelled. Any other
            // code, for example -1, gets the generic failure message with the code appended.
            if (resp.errCode == 0) {
                weChatCallback.back(resp.errCode, "支付成功。");
                str = "支付成功。";
            } else if (resp.errCode == -2) {
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                str = "支付失败：其他异常。";
            }
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean data, WeChatCallback listener) {
        weChatCallback = listener;
        // true makes the SDK check WeChat's signature. The app is registered under APP_ID, while
        // the PayReq takes its appId from data.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true);
        mIWXAPI.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback listener) {
        weChatCallback = listener;
        // Works like the overload above, except that data.appId is used both for registration and
        // inside the request.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, data.appId, true);
        mIWXAPI.registerApp(data.appId);
        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        mIWXAPI.sendReq(req);
    }
}
