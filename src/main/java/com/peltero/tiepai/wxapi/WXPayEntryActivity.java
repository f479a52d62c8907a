/*
 * Shows the outcome of a WeChat payment in a dialog-style layout and forwards it to a
 * WeChatCallback. A weChatPay overload stores the callback in a static field, registers the app
 * and sends a PayReq built from a CommonWeChatPayBean. WeChat then delivers the result to this
 * activity, through onCreate for a new instance or onNewIntent for an existing one; both pass the
 * intent to the SDK, which calls onResp. onResp reports the raw error code and sets the message
 * text but does not finish the activity; ok does.
 */
package com.peltero.tiepai.wxapi;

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
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);

        TextView titleTv = (TextView) findViewById(com.od.R.id.title);
        titleTv.setText("支付结果");
        // tvMsg is assigned before handleIntent because onResp writes to it.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The SDK instance is kept in a field so that onNewIntent can reuse it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new payment result instead of the
        // intent that created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the dialog; the View parameter gives it the form of a click handler.
     */
    public void ok(View v) {
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled; other types leave the message and the callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：其他异常。";

            // Unlike the login flow, the callback gets WeChat's own code: 0 for success, -2 for
            // cancel, and anything else with the code appended. For example, -1 ends the text in
            // "errCode:=-1", while the screen shows only the generic failure message.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * Creates and registers the API with the app id passed in, while the request itself carries
     * bean.appId.
     */
    public static void weChatPay(Context context, String WECHAT_APP_ID, CommonWeChatPayBean bean, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);

        // 将该app注册到微信
        api.registerApp(WECHAT_APP_ID);
        // Every field is copied unchanged from the bean; nothing here computes or checks the
        // signature.
        PayReq req = new PayReq();
        // 不能随便写
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;

        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        // 二次签名得到 sign
        req.sign = bean.sign;
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
        api.sendReq(req);

    }


    /**
     * Takes the app id from the bean for creating the API, registering it and building the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, bean.appId, true);

        // 将该app注册到微信
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        // 不能随便写
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;

        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        // 二次签名得到 sign
        req.sign = bean.sign;
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
        api.sendReq(req);
    }

}
