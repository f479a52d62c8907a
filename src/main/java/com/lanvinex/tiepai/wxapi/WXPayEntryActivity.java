/*
 * Starts WeChat Pay requests and shows their results. weChatPay saves the caller's WeChatCallback
 * in a static field, copies the CommonWeChatPayBean fields into a PayReq and sends it. WeChat
 * later opens this activity, and its SDK instance passes the result to onResp. onResp reports the
 * error code to the callback, if one is set, and shows a message in a dialog-style layout.
 * onNewIntent lets an instance that is already open handle a further result.
 */
package com.lanvinex.tiepai.wxapi;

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
 * 微信支付接收返回结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static so the result activity can reach the callback that weChatPay set. Each payment
     * overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides the title view and message view used below.
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Uses the resource app id, not the one given to weChatPay.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Just closes the screen, since onResp has already reported the result.
     */
    public void ok(View view) {
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses that are not payments are ignored, and the message stays as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback receives the raw code: 0 for success, -2 for cancelled, anything else
            // for failure. For example, errCode -1 sends the failure text plus "errCode:=-1",
            // while the screen shows only the text.
            if (resp.errCode == 0) {
                msg = "支付成功。";

                // Skipped when no callback is registered, but the message is still shown.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);//回调用
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";

                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);//回调用
            } else {
                msg = "支付失败：其他异常。";

                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);//回调用
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * 微信支付
     *
     * @param context
     * @param WX_APPID
     * @param bean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String WX_APPID, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        final IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID, true);
        // Registers the given app id, while the PayReq's appId comes from the bean.
        api.registerApp(WX_APPID);

        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        // The signature is passed through unchanged, so the other fields must match the values it
        // was computed from.
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }

    /**
     * 微信支付
     *
     * @param context
     * @param bean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // Uses the bean's app id for registration and inside the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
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
