/*
 * Starts WeChat Pay and shows the outcome on a dialog-style result screen. weChatPay saves the
 * callback in a static field, copies a CommonWeChatPayBean into a PayReq and sends it. WeChat then
 * launches this activity or hands a new intent to a running one. onCreate or onNewIntent passes
 * that intent to the SDK, which calls onResp. onResp acts only on pay responses: it sends the raw
 * error code and a message to the callback if one is set, and writes the message into the dialog.
 */
package com.yb2020.xdd.wxapi;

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
 * 微信支付回调类
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * Written by weChatPay and read by onResp; when it is null, onResp still updates the screen
     * but reports nothing.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result screen reuses the alert_dialog layout. tvMsg is looked up here because onResp
        // writes the result into it.
        setContentView(R.layout.alert_dialog);
        TextView title=(TextView)findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg=(TextView)findViewById(R.id.alert_message);
        // The handle is stored so that onNewIntent can reuse it. The intent is processed after the
        // views exist, since onResp sets tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, this.getString(R.string.wx_appid));
        //处理由微信启动相应的activity
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Updating the activity's intent keeps getIntent current, and handleIntent processes a
        // result that arrives while this instance is still alive.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, WXPayEntryActivity.this);
    }

    /**
     * Finishes the result screen; the View parameter lets it serve as a click handler.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Only pay responses are handled; other types leave the screen unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Every branch below replaces this initial value.
            String result="支付失败：您取消了当前支付。";
            if(resp.errCode==0) {
                result="支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            }else if(resp.errCode==-2) {
                result="支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            } else {
                result="支付失败：其他异常。";
                // Codes 0 and -2 reach the callback unchanged. Any other code is appended to the
                // callback message, so -1 gives 支付失败：其他异常。errCode:=-1, while the screen shows only
                // the text before the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result+"errCode:="+resp.errCode);
            }
            tvMsg.setText(result);
        }
    }
    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Overwrites any earlier callback before the request is sent.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registers the APP_ID argument, while the request's appId comes from the bean, so the two
        // can differ.
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        // Every field, including sign, is taken from the bean as given; nothing here computes or
        // checks them.
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload creates the handle and registers it with the bean's appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }
}
