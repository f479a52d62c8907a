/*
 * Sends a WeChat payment request and shows the outcome in a dialog-style activity. weChatPay saves
 * the caller's callback in a static field, fills a PayReq from a CommonWeChatPayBean and sends it.
 * The outcome comes back as an intent that onCreate or onNewIntent passes to the SDK, which calls
 * onResp. onResp handles only responses of type 5, reports errCode and a message to the callback,
 * and puts a shorter message in the dialog that ok closes.
 */
package com.rm2020.xlexianghui.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI mIWXAPI;

    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Built without the signature-check flag, with the app id from resources.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result before the SDK parses it.
        this.setIntent(intent);
        this.mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits the signature Android requires for a layout onClick handler.
     */
    public void ok(View view){
        finish();
    }

    public void onReq(BaseReq req) {

    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        if(resp.getType() == 5){
            // Defaults to the cancel text, which errCode -2 keeps; an errCode such as -1 gives
            // callback text ending in errCode:=-1 while the dialog shows the shorter text.
            String msg = "支付失败：您取消了当前支付。";
            if(resp.errCode == 0){
                msg = "支付成功。";
                weChatCallback.back(resp.errCode,"支付成功。");
            }else if(resp.errCode == -2){
                weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            }else {
                weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }

    }

    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses the given appId to create and register the API, while req.appId is taken from
        // payBean.
        IWXAPI wxPayAPI = WXAPIFactory.createWXAPI(context, appId, true);
        wxPayAPI.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;// 商户号
        req.prepayId = payBean.prepayId;// 预支付交易会话ID
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        wxPayAPI.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Same as the overload above, except payBean.appId creates and registers the API.
        IWXAPI wxPayAPI = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        wxPayAPI.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;// 商户号
        req.prepayId = payBean.prepayId;// 预支付交易会话ID
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        wxPayAPI.sendReq(req);
    }

}
