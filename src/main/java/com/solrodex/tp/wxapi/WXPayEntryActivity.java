/*
 * Sends WeChat Pay requests and shows the result on a dialog-style screen. weChatPay saves the
 * caller's WeChatCallback in a static field, copies a prepared order into a PayReq and sends it.
 * WeChat then starts this activity, and onCreate (or onNewIntent, when the instance is reused)
 * passes the intent to handleIntent, which calls onResp. onResp acts only on pay responses: it
 * reports the raw error code and a message to the callback if one is set, and shows a matching
 * message on screen. ok closes the screen.
 */
package com.solrodex.tp.wxapi;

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

    /**
     * One slot for all pay requests, so the last weChatPay call decides who is notified; onResp
     * checks it for null before each call.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept so that onNewIntent can reuse it for later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id comes from a different R class than the layout and message ids.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Created without the signature-check flag, with the app id from resources.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent first makes getIntent() return the new one; the payment result is
        // then handled the same way as in onCreate.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }


    /**
     * The View parameter matches a layout onClick handler; it simply closes the result screen.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String strMsg;
        // Other response types are ignored, leaving the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 means success and -2 means the user cancelled; any other code is a generic
            // failure. The callback receives the raw code, so for -1 it gets back(-1, a text
            // ending in errCode:=-1), while the screen shows only the short text.
            if (resp.errCode == 0) {
                strMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                strMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                strMsg = "支付失败：其他异常。";
            }

            tvMsg.setText(strMsg);

        }
    }

    //微信支付
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean commWeChatPayBean, WeChatCallback weChatCallback) {
        // wx_appid is used to create and register the API, but the PayReq's appId is taken from
        // the bean, so the two may differ. Every order field, sign included, is copied as given;
        // nothing is computed here.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wx_appid, true);
        mIWXAPI.registerApp(wx_appid);
        PayReq payReq = new PayReq();
        payReq.appId = commWeChatPayBean.appId;
        payReq.partnerId = commWeChatPayBean.partnerId;
        payReq.prepayId = commWeChatPayBean.prepayId;
        payReq.packageValue = commWeChatPayBean.packageValue;
        payReq.nonceStr = commWeChatPayBean.nonceStr;
        payReq.timeStamp = commWeChatPayBean.timeStamp;
        payReq.sign = commWeChatPayBean.sign;
        mIWXAPI.sendReq(payReq);
    }

    //微信支付
    public static void weChatPay(Context context, CommonWeChatPayBean commWeChatPayBean, WeChatCallback weChatCallback) {
        // Identical to the other overload, except that the bean's appId also creates and registers
        // the API.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, commWeChatPayBean.appId, true);
        mIWXAPI.registerApp(commWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commWeChatPayBean.appId;
        payReq.partnerId = commWeChatPayBean.partnerId;
        payReq.prepayId = commWeChatPayBean.prepayId;
        payReq.packageValue = commWeChatPayBean.packageValue;
        payReq.nonceStr = commWeChatPayBean.nonceStr;
        payReq.timeStamp = commWeChatPayBean.timeStamp;
        payReq.sign = commWeChatPayBean.sign;
        mIWXAPI.sendReq(payReq);
    }
}
