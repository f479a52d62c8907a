/*
 * Starts WeChat Pay with order fields from a CommonWeChatPayBean and shows the payment result
 * WeChat sends back. A static weChatPay overload stores the callback in the shared static field
 * and sends a PayReq. WeChat then opens this activity; onCreate, or onNewIntent if it is already
 * open, hands the intent to the SDK, which calls onResp. onResp gives the raw error code and a
 * message to the callback and shows the message in the dialog, which the user closes through ok.
 */
package com.yb2020.yyp.wxapi;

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

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Set by weChatPay and read by onResp; each weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the title and alert_message views. tvMsg has to be set before
        // handleIntent, because onResp writes into it.
        setContentView(R.layout.alert_dialog);
        ((TextView) (findViewById(com.od.R.id.title))).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        //	获取IWXAPI实例
        //	通过WXAPIFactory工厂，获取IWXAPI的实例
        String appId = getString(R.string.wx_appid);
        mIWXAPI = WXAPIFactory.createWXAPI(this, appId);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. It matches the public void (View) form that a layout onClick
     * attribute requires.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 微信处理的返回值
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // 微信支付，其它都用默认
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // The raw errCode goes to the callback: 0 means paid and -2 means cancelled. Any other
            // code, such as -1, sends "支付失败：其他异常。errCode:=-1", while the screen shows the shorter
            // text. Non-pay replies are only logged.
            if (resp.errCode == 0) {
                result = "支付成功。";
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {// 自己点取消的
                result = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }


    /**
     * Creates and registers the API with the given appId but copies PayReq.appId from the bean, so
     * the two can differ.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayResponse, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = weChatPayResponse.appId;
        req.partnerId = weChatPayResponse.partnerId;
        req.prepayId = weChatPayResponse.prepayId;
        req.packageValue = weChatPayResponse.packageValue;
        req.nonceStr = weChatPayResponse.nonceStr;
        req.timeStamp = weChatPayResponse.timeStamp;
        req.sign = weChatPayResponse.sign;
        msgApi.sendReq(req);
    }

    /**
     * Same as the overload above, except the appId used for registration is taken from the bean.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayResponse, WeChatCallback callback) {
        weChatCallback = callback;
        String appId = weChatPayResponse.appId;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = weChatPayResponse.appId;
        req.partnerId = weChatPayResponse.partnerId;
        req.prepayId = weChatPayResponse.prepayId;
        req.packageValue = weChatPayResponse.packageValue;
        req.nonceStr = weChatPayResponse.nonceStr;
        req.timeStamp = weChatPayResponse.timeStamp;
        req.sign = weChatPayResponse.sign;
        msgApi.sendReq(req);
    }
}
