/*
 * Starts a WeChat Pay request and shows its result in a small dialog. weChatPay saves the callback
 * in a static field, copies the fields of a CommonWeChatPayBean into a PayReq and sends it. WeChat
 * then opens this activity, which hands the intent to the SDK in onCreate or onNewIntent, leading
 * to onResp. onResp reports WeChat's raw errCode plus a message to the callback, unlike the 1/2/3
 * codes of the login flow, and puts a message in the dialog, which closes only through ok.
 */
package com.obmetra.tiepai.wxapi;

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
     * Built in onCreate and used again in onNewIntent, so a dialog that is already open handles
     * later replies too.
     */
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay. It is null if the process was recreated; onResp then only shows the result.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(com.cyvenia.oem.R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(com.cyvenia.oem.R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the latest reply when this
        // instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter fits the signature Android requires for a layout onClick handler.
     */
    public void ok(View v) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // 5 为支付回调
        if (resp.getType() == 5) {
            // The generic failure text stays unless errCode is 0 or -2. For example, errCode -1
            // gives the callback the message ending in errCode:=-1, while the dialog keeps the
            // plain failure text.
            String msg ="支付失败：其他异常。";
            if (resp.errCode == 0){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                msg = "支付成功。";
            }else if (resp.errCode == -2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            }else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * APP_ID is used to create and register the API, but the request carries the bean's appId, so
     * the two may differ; the overload below uses the bean's appId throughout.
     */
    public static void weChatPay(Context act, String APP_ID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback1){
        WXPayEntryActivity.weChatCallback = weChatCallback1;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(act, APP_ID, true);
        wxapi.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

    public static void weChatPay(Context act, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback1){
        WXPayEntryActivity.weChatCallback = weChatCallback1;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(act, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }
}
