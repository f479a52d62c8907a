/*
 * Starts WeChat Pay requests and shows their outcome on a small result screen. A static weChatPay
 * overload stores the caller's callback and sends a PayReq built from a CommonWeChatPayBean.
 * WeChat then opens this activity, and onCreate, or onNewIntent if the instance is reused, hands
 * the intent to the SDK, which calls onResp. onResp ignores responses that are not payments. For
 * payments it passes the raw errCode and a message to the callback and writes the message into the
 * dialog. The screen stays open until ok is called.
 */
package com.brirelor.tiepai.wxapi;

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

    // 微信支付处理的结果通过事件回调通知给appid所对应的回调地址
    private IWXAPI mIWXAPI; // 微信支付api接口
    /**
     * Message view from the alert_dialog layout; onResp writes the payment outcome here, and it is
     * bound in onCreate before handleIntent is called.
     */
    private TextView tvMsg;

    /**
     * Static and replaced by every weChatPay call; onResp skips it if it is still null.
     */
    public static WeChatCallback weChatCallback;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Built from the wx_appid resource without registerApp, and kept in a field because
        // onNewIntent reuses it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and the same SDK instance then
        // dispatches it to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        // Closes the result screen; the View argument is not read.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // This is only a starting value; each payment branch below replaces it.
        String msg = "支付失败：您取消了当前支付。";

        // Responses that are not payments leave the text unchanged and reach no callback.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }else {
            // The callback receives the SDK errCode itself rather than a mapped status: 0 is
            // success, -2 is cancel, and anything else is a generic failure with the code
            // appended, so errCode -1 yields a message ending in errCode:=-1.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付，使用指定的appId
     */
    public static void weChatPay(Context context, String weChatAppId, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback weChatCallback) {
        // Replaces any earlier payment callback; the API is created and registered with
        // weChatAppId, while the request's appId comes from the bean, so the two can differ.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        wxapi.registerApp(weChatAppId);
        // 调起微信支付
        PayReq request = new PayReq();
        // All seven PayReq fields are copied unchanged from the bean.
        request.appId = commonWeChatPayBean.appId; // APPID
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses the bean's appId to create and register the API as well as in the
        // request.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId; // APPID
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(request);
    }
}
