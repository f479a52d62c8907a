/*
 * Sends WeChat Pay requests and shows the outcome in a dialog-style activity. weChatPay saves the
 * caller's callback in the static field and sends a PayReq copied from a CommonWeChatPayBean.
 * WeChat then opens this activity, and onCreate or onNewIntent passes the intent to the SDK.
 * onResp calls the callback and updates the message view. onResp calls the callback without a null
 * check, so a weChatPay call in this process has to come first.
 */
package com.zx0726.zxhx.wxapi;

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
     * Set by both weChatPay overloads and read in onResp. A newer payment replaces the callback of
     * an older one.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Built once in onCreate and reused by onNewIntent for replies that arrive later.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The views are looked up after setContentView, because they come from the alert_dialog
        // layout.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before handleIntent processes
        // it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) { }

    /**
     * Has the View parameter of an XML onClick handler. It is the only code shown here that
     * finishes this activity.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Non-pay responses are ignored and leave the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String strMsg = "支付失败：您取消了当前支付。";
            // The callback receives the raw errCode. For example, -2 gives the cancel text, and -1
            // gives "支付失败：其他异常。" followed by "errCode:=-1", while the view shows only the text.
            if (resp.errCode == 0) {
                strMsg = "支付成功。";
                weChatCallback.back(resp.errCode,strMsg);
            } else if (resp.errCode == -2) {
                strMsg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,strMsg);
            } else {
                strMsg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode,strMsg+"errCode:="+resp.errCode);
            }
            tvMsg.setText(strMsg);
        }
    }

    /**
     * The API is created and registered with the appId argument, while the request's appId is
     * copied from the bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq payReq = new PayReq();

        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }

    /**
     * The bean's appId is used for the API, for registerApp and for payReq alike.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();

        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }
}
