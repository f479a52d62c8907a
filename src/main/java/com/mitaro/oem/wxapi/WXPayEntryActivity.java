/*
 * Sends WeChat Pay orders and displays the outcome in a dialog-style activity. weChatPay saves the
 * caller's WeChatCallback in a static field, fills a PayReq from a CommonWeChatPayBean and sends
 * it. WeChat then launches this activity; onCreate, or onNewIntent for an instance already open,
 * passes the intent to the SDK. onResp forwards the raw pay code and a message to the callback and
 * writes the message into the dialog, which closes when ok is called.
 */
package com.mitaro.oem.wxapi;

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
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and shared by both weChatPay overloads; the last caller wins, and onResp skips it
     * when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Held in a field so onNewIntent can hand later intents to the same SDK instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the intent just handled when WeChat delivers another
        // result to an open instance.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with one View parameter, the form an android:onClick attribute in a layout calls; it
     * dismisses the result dialog.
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
        // Responses of any other type are ignored and leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The SDK code is passed through unchanged, not remapped as in login: 0 success, -2
            // cancel, anything else failure. For example -1 gives the callback the failure message
            // plus "errCode:=-1".
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            // The dialog shows the message without the code suffix that the callback receives on
            // failure.
            tvMsg.setText(msg);
        }
    }

//    微信支付
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // This overload builds the API from the appID argument while the request's appId comes
        // from the bean; the overload below uses the bean's appId for both.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        // Bean fields are copied as they are, so sign must already match them when the bean is
        // passed in.
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

//    微信支付
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;

        api.sendReq(request);
    }
}
