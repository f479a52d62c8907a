/*
 * Sends WeChat Pay requests and displays the result. weChatPay puts the caller's callback in a
 * static field, fills a PayReq from the order fields in a CommonWeChatPayBean and sends it. WeChat
 * then opens this activity, which shows a dialog layout and hands the intent to the SDK so that
 * onResp runs. onResp gives the callback, when one is set, the raw error code with a message, and
 * writes the message on screen. The screen closes only through ok.
 */
package com.hk0819.hkf.wxapi;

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
     * Assigned by every weChatPay call and read by onResp. A later payment overwrites the callback
     * of an earlier one.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView titleView = (TextView) findViewById(com.od.R.id.title);
        titleView.setText("支付结果");
        tvMsg= ((TextView) findViewById(R.id.alert_message));



        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Placed after tvMsg is assigned because the onResp this can trigger sets its text.
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a new intent reaches the running activity, and
        // handleIntent routes its result to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Matches the public View-argument signature Android uses for XML onClick handlers, and closes
     * the result screen.
     */
    public void ok(View v) {
        finish();
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Non-payment responses are ignored, leaving the message view as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg="";
            if (resp.errCode == 0) {//成功
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
              }else{
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context,String appid, CommonWeChatPayBean mOutBean,final WeChatCallback weChatCallback) {
        // Stored before sending so the later onResp can reach this caller.
        WXPayEntryActivity.weChatCallback=weChatCallback;
        // The API is created and registered with the appid argument, while the request carries
        // mOutBean.appId.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appid, true); // 初始化微信api
        iwxapi.registerApp(appid); // 注册appid

        // Each field of the request is copied unchanged from the bean.
        PayReq payRequest = new PayReq();
        payRequest.appId = mOutBean.appId;
        payRequest.partnerId = mOutBean.partnerId;
        payRequest.prepayId = mOutBean.prepayId;
        payRequest.packageValue = mOutBean.packageValue;
        payRequest.nonceStr = mOutBean.nonceStr;
        payRequest.timeStamp = mOutBean.timeStamp;
        payRequest.sign = mOutBean.sign;
        iwxapi.sendReq(payRequest);
    }/**
     * 微信支付
     */
    public static void weChatPay(Context context,CommonWeChatPayBean mOutBean,final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback=weChatCallback;
        // This overload takes the app ID from the bean for registration as well as for the
        // request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, mOutBean.appId, true); // 初始化微信api
        iwxapi.registerApp(mOutBean.appId); // 注册appid

        PayReq payRequest = new PayReq();
        payRequest.appId = mOutBean.appId;
        payRequest.partnerId = mOutBean.partnerId;
        payRequest.prepayId = mOutBean.prepayId;
        payRequest.packageValue = mOutBean.packageValue;
        payRequest.nonceStr = mOutBean.nonceStr;
        payRequest.timeStamp = mOutBean.timeStamp;
        payRequest.sign = mOutBean.sign;
        iwxapi.sendReq(payRequest);
    }
}
