/*
 * Handles the WeChat payment result and shows it in an alert layout, while the static weChatPay
 * helpers build and send the payment request. A helper saves the caller's callback in a shared
 * static field, copies each pay bean field into a PayReq and sends it. When the result intent
 * arrives, onCreate or onNewIntent hands it to the SDK, which calls onResp. onResp passes the raw
 * SDK error code and a message to the callback and shows the message; ok() closes the screen.
 */
package com.velraro.tp.wxapi;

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
 * 微信支付 回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    //回调
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides the title and message views found below; the title id is taken from
        // a different R class than the layout.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Kept as a field so onNewIntent can hand later result intents to the same SDK instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent updates what getIntent() returns, then handleIntent processes the new intent,
        // so a result sent to an existing instance still gets reported.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the activity; the View parameter matches a click handler's signature.
     */
    public void ok(View v) {
        finish();
    }

    /**
     * Requests are ignored; only payment responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        /*
         * 0:成功
         * -1:错误
         * -2:取消
         * */
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Responses of any other type are ignored, leaving the message text and callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The SDK code is passed through unchanged: 0 is success, -2 is cancel, and every
            // other value is treated as failure.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            }else{
                msg = "支付失败：其他异常。";
                // For example errCode -1 shows the generic failure text, while the callback gets
                // that text with errCode:=-1 appended.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg+"errCode:="+resp.errCode);
            }
            // Runs for all three outcomes, so the screen always shows the latest payment result.
            tvMsg.setText(msg);
        }
    }

        /**
         * 微信支付
         */
        public static void weChatPay(Context mContext, String wx_app_id, CommonWeChatPayBean bean, WeChatCallback wcc) {
            // Saved before sending so onResp can report back after the round trip; the next
            // payment call replaces it.
            weChatCallback =wcc;
            // This overload creates and registers the SDK with the supplied id, but req.appId is
            // still copied from the bean.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx_app_id, true);
            api.registerApp(wx_app_id);
            //发送支付信息
            PayReq req = new PayReq();
            req.appId = bean.appId;
            req.partnerId = bean.partnerId;
            req.prepayId = bean.prepayId;
            req.packageValue = bean.packageValue;
            req.nonceStr = bean.nonceStr;
            req.timeStamp = bean.timeStamp;
            req.sign = bean.sign;
            //向微信发送请求
            api.sendReq(req);
        }


    /**
     * Same flow, except the bean's appId is used for createWXAPI, registerApp and the request
     * alike, so only one id is involved.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean bean, WeChatCallback wcc) {
        weChatCallback =wcc;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, bean.appId, true);
        api.registerApp(bean.appId);
        //发送支付信息
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        //向微信发送请求
        api.sendReq(req);
    }

}
