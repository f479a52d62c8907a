/*
 * Sends a WeChat Pay request and then shows the payment outcome in a dialog-style activity.
 * weChatPay keeps the caller's callback in a static field, registers the app id and sends a PayReq
 * copied from a CommonWeChatPayBean. WeChat starts this activity with the result; onCreate, or
 * onNewIntent if it is already running, passes the intent to the SDK, which calls onResp. onResp
 * acts only on pay responses, setting the dialog message and giving the callback the raw error
 * code and that same text.
 */
package com.yc0214.yunc.wxapi;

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
     * Shared by every instance and replaced by each weChatPay call, so results go to the most
     * recent caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Kept in a field so onNewIntent can hand later intents to the same SDK instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created this
        // activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Takes a View and returns void, the shape an android:onClick handler needs; this is the only
     * place shown that closes the screen.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Any non-pay response leaves the dialog text and the callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Overwritten in every branch below, so this value is never shown as-is.
            String msgStr = "支付失败：您取消了当前支付。";
            // The callback receives WeChat's errCode directly: 0 success, -2 cancelled, anything
            // else the generic failure text. Example: errCode -1 yields a message ending in
            // "errCode:=-1".
            if (resp.errCode == 0) {
                msgStr = "支付成功。";
                weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                msgStr = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                msgStr = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            tvMsg.setText(msgStr);
        }
    }

    /**
     * 微信支付，需要提前注册appid
     *
     * @param context
     * @param wechatId wechatId
     * @param weChatPayBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String wechatId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Set before sendReq so the activity WeChat starts finds it in onResp.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory
                .createWXAPI(context,wechatId,true);
        // Registration uses wechatId, while req.appId comes from the bean, so the two ids can
        // differ in this overload.
        iwxapi.registerApp(wechatId);
        PayReq req = new PayReq();
        // 在支付之前，如果应用没有注册到微信，应该先调用 IWXAPI.registerApp将应用注册到微信
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        iwxapi.sendReq(req);
    }

    /**
     * 微信支付，需要提前注册appid
     *
     * @param context
     * @param weChatPayBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Same steps as the overload above, with weChatPayBean.appId used for both registration
        // and the request.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory
                .createWXAPI(context,weChatPayBean.appId,true);
        iwxapi.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        // 在支付之前，如果应用没有注册到微信，应该先调用 IWXAPI.registerApp将应用注册到微信
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        iwxapi.sendReq(req);
    }
}
