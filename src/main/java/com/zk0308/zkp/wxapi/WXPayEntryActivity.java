/*
 * Starts WeChat Pay requests and shows their result on a small dialog-style screen, reporting back
 * through a static WeChatCallback. A weChatPay overload stores the callback, registers the app id
 * and sends a PayReq built from a CommonWeChatPayBean. WeChat then opens this activity, which
 * passes the intent to the SDK so that onResp is called. Every response is first forwarded to the
 * UnifyPayPlugin listener. Pay responses are then shown in tvMsg and reported with WeChat's raw
 * error code, and the screen stays open until ok closes it.
 */
package com.zk0308.zkp.wxapi;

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
    /**
     * Message view filled by onResp. It is set in onCreate before handleIntent, so it exists when
     * the response arrives.
     */
    private TextView tvMsg;
    /**
     * Kept as a field so onNewIntent can reuse it for later results.
     */
    private IWXAPI mIWXAPI;
    /**
     * Static so that the pay response, handled in a new activity instance, can reach the caller
     * that started payment. Each weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);
        ((TextView) this.findViewById(com.od.R.id.title)).setText("支付结果");
        this.tvMsg = (TextView) this.findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // When an existing instance receives a new WeChat result, setIntent keeps getIntent
        // current and handleIntent dispatches the new response.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter lets it serve as a click handler.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Forwarding happens before the type check, so the plugin receives every response,
        // including non-payment ones.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only payment responses update the screen and the callback; others leave the message
        // unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message;
            // 0 is success and -2 is a user cancel. Every other code, for example -1, goes to the
            // generic branch, whose callback message also appends the code.
            if (baseResp.errCode == 0) {
                message = "支付成功。";
                weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                message = "支付失败：您取消了当前支付。";
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                message = "支付失败：其他异常。";
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            this.tvMsg.setText(message);
        }
    }

    /**
     * The given WECHAT_ID is used to create and register the API, while the request's appId comes
     * from the bean, so both should be the same id.
     */
    public static void weChatPay(Context context, String WECHAT_ID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WECHAT_ID, true);
        wxapi.registerApp(WECHAT_ID);


        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        // Returns once WeChat is asked to pay; the outcome arrives later in onResp.
        wxapi.sendReq(req);

    }

    /**
     * Sends the same request as the other overload, but the bean's appId is used both to register
     * and in the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);


            PayReq request = new PayReq();
            request.appId = commonWeChatPayBean.appId;
            request.partnerId = commonWeChatPayBean.partnerId;
            request.prepayId= commonWeChatPayBean.prepayId;
            request.packageValue = commonWeChatPayBean.packageValue;
            request.nonceStr= commonWeChatPayBean.nonceStr;
            request.timeStamp= commonWeChatPayBean.timeStamp;
            request.sign= commonWeChatPayBean.sign;
            wxapi.sendReq(request);
    }
}
