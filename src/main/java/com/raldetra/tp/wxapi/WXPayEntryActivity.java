/*
 * Sends WeChat Pay requests and shows their result on a dialog-style screen. weChatPay stores the
 * caller's WeChatCallback in a static field, fills a PayReq from a CommonWeChatPayBean and sends
 * it. When WeChat returns, this activity is created or reused, and its intent goes through the SDK
 * to onResp. onResp passes the raw errCode and a message to the stored callback and writes the
 * message into the dialog. The screen stays open until ok is called.
 */
package com.raldetra.tp.wxapi;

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

    private IWXAPI mIWXAPI;
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle saveInstace) {
        super.onCreate(saveInstace);
        // The layout must be set before tvMsg is looked up and before handleIntent runs, because
        // onResp writes into tvMsg.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent runs again because a reused instance
        // receives the new result here rather than in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter gives it the shape of a layout click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq reqData) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only responses whose type is 5 are handled; any other type is logged and dropped with no
        // callback and no text.
        if (baseResp.getType() == 5) {
            String msg = "";
            if (baseResp.errCode == 0) {//支付成功
                // The raw errCode goes to the callback, e.g. a cancel arrives as back(-2, ...).
                // Any code other than 0 or -2 falls to the last branch, whose callback text also
                // ends with the code.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (baseResp.errCode == -2) {//取消支付
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {//其他异常
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Creates and registers the API with the appId argument, but copies request.appId from the
     * bean, so the two ids can differ.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = wechatPayBean.appId;
        request.partnerId = wechatPayBean.partnerId;//微信支付分配的商户号
        request.prepayId = wechatPayBean.prepayId;//预支付码
        request.packageValue = wechatPayBean.packageValue;
        request.nonceStr = wechatPayBean.nonceStr;//随机字符串
        request.timeStamp = wechatPayBean.timeStamp;//时间戳
        request.sign = wechatPayBean.sign;//签名
        iwxapi.sendReq(request);
    }

    /**
     * Takes the app id from the bean for creating the API, for registering it and for the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wechatPayBean.appId, true);
        iwxapi.registerApp(wechatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = wechatPayBean.appId;
        request.partnerId = wechatPayBean.partnerId;//微信支付分配的商户号
        request.prepayId = wechatPayBean.prepayId;//预支付码
        request.packageValue = wechatPayBean.packageValue;
        request.nonceStr = wechatPayBean.nonceStr;//随机字符串
        request.timeStamp = wechatPayBean.timeStamp;//时间戳
        request.sign = wechatPayBean.sign;//签名
        iwxapi.sendReq(request);
    }

}
