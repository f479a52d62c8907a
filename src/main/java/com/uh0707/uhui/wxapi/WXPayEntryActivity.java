/*
 * Displays the outcome of a WeChat payment and reports it back. weChatPay saves a WeChatCallback
 * in a static field, registers the app id and sends a PayReq filled from a CommonWeChatPayBean.
 * WeChat then brings up this activity, which shows a dialog layout and routes its intent to
 * onResp. onResp hands every response to the UnifyPayPlugin listener first. It then reports the
 * raw errCode of pay responses to the callback and shows matching text. Nothing closes the screen
 * except ok.
 */
package com.uh0707.uhui.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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

    public static WeChatCallback weChatCallback;
    /**
     * Held as a field so onNewIntent can dispatch later intents through the same API object.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // The title id is taken from com.od.R, unlike the layout and message ids, which use the
        // app's R.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent before handleIntent lets a reused instance process the new
        // response in place.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity; the View argument goes unused.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Called for every response, before the pay-type check, so the plugin receives responses
        // that the code below skips.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String alterTitle = "";
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // The callback gets WeChat's errCode as is, unlike WXEntryActivity's 1/2/3; errCode
            // -3, for example, gives back(-3, text ending "errCode:=-3"), while the dialog omits
            // the code.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                alterTitle = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                alterTitle = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                alterTitle = "支付失败：其他异常。";
            }
            // Reached only for pay responses; other types leave the message text unchanged.
            tvMsg.setText(alterTitle);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // createWXAPI and registerApp use the wxAppId argument, but the request's appId is read
        // from the bean; the overload below takes the bean's appId everywhere.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mWxApi.registerApp(wxAppId);
        PayReq req = new PayReq();
        // All request fields come straight from the bean, which must not be null; the signature is
        // not recomputed, so it must already match these values.
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mWxApi.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        mWxApi.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mWxApi.sendReq(req);
    }
}
