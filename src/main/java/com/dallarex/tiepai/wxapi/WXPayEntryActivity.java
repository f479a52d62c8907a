/*
 * Sends a WeChat Pay request from static weChatPay methods and shows the result on a dialog-style
 * screen when the SDK delivers the response here. weChatPay stores the caller's callback in the
 * static weChatCallback and copies the prepared fields of a CommonWeChatPayBean into a PayReq.
 * Later, onCreate or onNewIntent passes the arriving intent to the SDK, which calls onResp. onResp
 * reports the raw errCode and a message to the callback if one is set, and writes the message into
 * tvMsg.
 */
package com.dallarex.tiepai.wxapi;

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
 * @Description : 调用微信支付之后（回调）页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate before handleIntent, because onResp writes the payment result into it.
     */
    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Holds the last callback stored by weChatPay; each call replaces it, and onResp skips it when
     * it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title comes from com.od.R and the message view from R, so the alert_dialog layout
        // must contain both ids before setText can be called on them.
        setContentView(R.layout.alert_dialog);
        TextView titleView = findViewById(com.od.R.id.title);
        titleView.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);

        // Kept in a field so onNewIntent can reuse it for later intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before the SDK parses it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; nothing in this class calls it, and otherwise the screen stays
     * open after onResp.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        // Only pay responses are handled; any other type leaves both the screen text and the
        // callback untouched.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Every branch below overwrites this initial text.
            String msg = "支付失败：您取消了当前支付。";
            // errCode is passed through unchanged. For example, 0 gives (0, "支付成功。"), -2 gives the
            // cancel text, and -1 gives (-1, "支付失败：其他异常。errCode:=-1").
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            // The screen shows msg without the errCode suffix that the callback receives.
            tvMsg.setText(msg);
        }
    }

    /**
     * 调用微信支付
     */
    public static void weChatPay(Context activity, String wx_appid, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The SDK is registered with the wx_appid argument, while payReq.appId still comes from
        // the bean, so the two can differ.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wx_appid, true);
        api.registerApp(wx_appid);
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }

    /**
     * 调用微信支付
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses the bean's appId both to register the SDK and in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }
}
