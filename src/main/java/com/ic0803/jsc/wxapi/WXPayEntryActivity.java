/*
 * Activity that shows a WeChat payment result and reports it to a static callback. weChatPay
 * stores the caller's callback, registers the app and sends a PayReq built from a
 * CommonWeChatPayBean. WeChat then returns to this activity. onCreate, or onNewIntent when the
 * activity already exists, passes the intent to the SDK, which calls onResp. onResp first forwards
 * every response to the UnifyPay plugin listener. Then, for payment responses only, it reports the
 * raw errCode and a message and shows that message.
 */
package com.ic0803.jsc.wxapi;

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
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    /**
     * Shared between the static weChatPay calls and the later onResp; each payment overwrites it.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the launching
        // one.
        setIntent(intent);
        // Results delivered to an existing instance are dispatched the same way as in onCreate.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 关闭支付结果页
     *
     * @param view
     */
    public void ok(View view) {
        finish();
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response, of any type, goes to the UnifyPay plugin listener before the local
        // handling below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses that are not payments are only forwarded and logged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback gets the raw errCode: 0 for success, -2 for a cancel, and any other
            // value as a failure.
            if (baseResp.errCode == 0) {
                // 支付成功。
                weChatCallback.back(baseResp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (baseResp.errCode == -2) {
                // 支付失败：您取消了当前支付。
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                // 支付失败：其他异常。
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                msg = "支付失败：其他异常。";
            }
            // The on-screen text is the short message, without the errCode that the failure
            // callback includes.
            tvMsg.setText(msg);
        }
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // The SDK is created and registered with the given wxAppId, while request.appId is still
        // taken from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        // 将该app注册到微信
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        // The outcome arrives asynchronously through onResp, which reports it to the stored
        // callback.
        api.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses the bean's appId both to register with WeChat and in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        // 将该app注册到微信
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

}
