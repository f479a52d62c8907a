/*
 * Starts WeChat Pay requests and shows their outcome in a dialog-style screen. The static
 * weChatPay overloads copy the order fields from a CommonWeChatPayBean into a PayReq, store the
 * callback in a shared static field and send the request. The SDK then delivers an intent to this
 * activity. onCreate and onNewIntent both pass that intent to handleIntent, and its onResp reports
 * pay responses to the callback with the raw SDK error code and sets the message text. The screen
 * stays open until ok is invoked.
 */
package com.rentevio.tiepai.wxapi;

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
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static so the activity instance created by the SDK can reach the callback set by weChatPay.
     * Each later call overwrites the earlier one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Kept in a field because onNewIntent reuses it. handleIntent runs only after tvMsg has
        // been looked up, because onResp writes into it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the response just handled when
        // the activity is reused rather than recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only pay responses are handled. The error code goes to the callback unchanged: 0 reports
        // success, -2 reports a user cancel, and any other value, such as -1, reports a generic
        // failure with the code appended.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String s = "支付失败：其他异常。";
            if (baseResp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                s = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                s = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            // For codes other than 0 and -2 the default failure text stays, so the screen never
            // shows the code that the callback message includes.
            tvMsg.setText(s);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean message, WeChatCallback weChatCallback) {
        // createWXAPI and registerApp use the appId parameter, while the request carries
        // message.appId. The two values are not compared here.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mWeixinAPI.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = message.appId;
        payReq.partnerId = message.partnerId;
        payReq.prepayId = message.prepayId;
        payReq.packageValue = message.packageValue;
        payReq.nonceStr = message.nonceStr;
        payReq.timeStamp = message.timeStamp;
        payReq.sign = message.sign;
        mWeixinAPI.sendReq(payReq);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean message, WeChatCallback weChatCallback) {
        // Same as the overload above, except that both the API object and its registration use
        // message.appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(context, message.appId, true);
        mWeixinAPI.registerApp(message.appId);
        PayReq payReq = new PayReq();
        payReq.appId = message.appId;
        payReq.partnerId = message.partnerId;
        payReq.prepayId = message.prepayId;
        payReq.packageValue = message.packageValue;
        payReq.nonceStr = message.nonceStr;
        payReq.timeStamp = message.timeStamp;
        payReq.sign = message.sign;
        mWeixinAPI.sendReq(payReq);
    }
}
