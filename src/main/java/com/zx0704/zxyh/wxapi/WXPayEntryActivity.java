/*
 * Starts WeChat Pay requests and shows their result in an activity laid out as a dialog. weChatPay
 * stores the caller's callback in the static field and sends a PayReq filled from a
 * CommonWeChatPayBean. WeChat then opens this activity, and onCreate or onNewIntent passes the
 * intent to the SDK. onResp reports the pay result to the callback and writes it into the message
 * view. The activity stays open until ok runs.
 */
package com.zx0704.zxyh.wxapi;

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
     * This field is separate from WXEntryActivity.weChatCallback. Either weChatPay overload sets
     * it and onResp reads it, so only the most recent payment's callback hears the result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created in onCreate and reused in onNewIntent, which by the activity lifecycle only runs on
     * an instance that has already been created.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // Both views are looked up after setContentView, because they are part of the alert_dialog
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
        // setIntent makes later getIntent calls return this newer intent. handleIntent then
        // processes a reply that reaches an instance that is already running.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) { }

    /**
     * Takes a View so that it has the signature of an XML onClick handler. It is the only place
     * shown where this activity closes itself.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Responses of any other type are ignored, and the message view keeps whatever the layout
        // gave it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String strMsg = "支付失败：您取消了当前支付。";
            // The callback gets the raw errCode: 0 for success, -2 for cancel, and any other code
            // with the code appended to the text. For example, -1 gives "支付失败：其他异常。errCode:=-1",
            // while the view shows the text without the code.
            if (resp.errCode == 0) {
                strMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,strMsg);
            } else if (resp.errCode == -2) {
                strMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,strMsg);
            } else {
                strMsg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,strMsg+"errCode:="+resp.errCode);
            }
            tvMsg.setText(strMsg);
        }
    }

    /**
     * Creates and registers the API with the appId argument, but payReq.appId is taken from the
     * bean, so the two values can differ.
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
     * Uses the bean's appId for creating the API, for registerApp and for the request alike.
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
