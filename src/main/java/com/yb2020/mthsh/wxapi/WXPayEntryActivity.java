/*
 * Sends WeChat payment requests from this package and shows the result on a small result screen,
 * while passing it on to a WeChatCallback. Each weChatPay overload saves the callback statically,
 * registers an app id and sends a PayReq filled from a CommonWeChatPayBean. WeChat then opens this
 * activity, and the intent reaches the SDK through onCreate, or through onNewIntent if the
 * activity already exists. The SDK then calls onResp, which forwards the raw error code with a
 * message to the callback and puts the message into tvMsg. The screen closes only through ok.
 */
package com.yb2020.mthsh.wxapi;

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

/**
 * <p>微信支付回调</p>
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Stored so that onNewIntent can pass a later intent to the same API object.
     */
    private IWXAPI mIWXAPI;

    /**
     * Independent of the login activity's callback. The latest weChatPay call overwrites it, and
     * it is never cleared.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Assigned before handleIntent runs, because onResp sets its text.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() match the intent that is about to be handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * The only way this code closes the result screen, since onResp leaves it open.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Responses whose type is not 5 are ignored, so neither the screen text nor the callback
        // changes.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                // The callback receives WeChat's error code as is (0, -2 or any other value), not
                // a 1/2/3 status.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                tvMsg.setText("支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                tvMsg.setText("支付失败：您取消了当前支付。");
            } else {
                // For errCode -1 the callback gets "支付失败：其他异常。errCode:=-1", while the screen shows
                // the text without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                tvMsg.setText("支付失败：其他异常。");
            }
        }
    }

    /**
     * The app is registered with the appId argument, while the request copies the bean's appId, so
     * the two ids can differ.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean WXPayDatas, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = WXPayDatas.appId;
        req.partnerId = WXPayDatas.partnerId;
        req.prepayId = WXPayDatas.prepayId;
        req.packageValue = WXPayDatas.packageValue;
        req.nonceStr = WXPayDatas.nonceStr;
        req.timeStamp = WXPayDatas.timeStamp;
        req.sign = WXPayDatas.sign;

        // Returns immediately, and WeChat reports the outcome later through onResp.
        api.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean WXPayDatas, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // Works like the overload above, except that the bean's appId is used both to register and
        // in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXPayDatas.appId, true);
        api.registerApp(WXPayDatas.appId);

        PayReq req = new PayReq();
        req.appId = WXPayDatas.appId;
        req.partnerId = WXPayDatas.partnerId;
        req.prepayId = WXPayDatas.prepayId;
        req.packageValue = WXPayDatas.packageValue;
        req.nonceStr = WXPayDatas.nonceStr;
        req.timeStamp = WXPayDatas.timeStamp;
        req.sign = WXPayDatas.sign;

        api.sendReq(req);
    }

    /**
     * Declared at the end of the class, but assigned in onCreate and updated in onResp.
     */
    private TextView tvMsg;
}
