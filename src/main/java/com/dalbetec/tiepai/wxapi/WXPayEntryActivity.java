/*
 * Starts WeChat Pay and displays the payment result on a dialog-style screen. weChatPay saves the
 * caller in the static weChatCallback, fills a PayReq from the prepared bean and sends it. WeChat
 * then opens this activity, onCreate or onNewIntent passes the intent to the SDK, and onResp
 * forwards the raw error code with a message to the callback and puts a message on screen. Only ok
 * closes the screen.
 */
package com.dalbetec.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and overwritten by each weChatPay call; if it is not set when a pay result arrives,
     * onResp only shows the result message.
     */
    public static WeChatCallback weChatCallback;

    //微信支付

    private IWXAPI mIWXAPI;
    private TextView tvMsg;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R and the message id from the app's R; both views must be
        // present in alert_dialog, or the later setText calls have no view.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Stored in a field so onNewIntent can hand later result intents to the same SDK instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This replaces the activity's intent with the new one, then lets the SDK dispatch that
        // result to onResp on this same screen.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the screen; its View parameter matches the signature Android uses for layout click
     * handlers, and onResp itself never finishes.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Type 5 is a pay result; other response types are ignored without a callback or text
        // change.
        if (resp.getType() == 5) { //支付结果
            // The default message is the cancel text, so errCode -2 keeps it. The callback gets
            // the raw code, not a mapped status. For example, errCode 0 sends back(0, "支付成功。") and
            // shows the same text, while errCode -1 appends "errCode:=-1" to the failure text in
            // the callback only.
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) { //成功
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {  //取消
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * 调用第三方微信支付（WeChat）
     *
     * @param context
     * @param appId
     * @param bean
     * @param callback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        // Replacing the callback first lets the later onResp report to this caller. The given
        // appId creates and registers the SDK, while the request carries bean.appId.
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        // The request is built entirely from the bean's prepared fields, with no validation or
        // computation here.
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }


    /**
     * 调用第三方微信支付（WeChat）
     *
     * @param context
     * @param bean
     * @param callback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        // Identical flow, except bean.appId serves for SDK creation, registration and the request,
        // so callers pass no separate id.
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        msgApi.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }
}
