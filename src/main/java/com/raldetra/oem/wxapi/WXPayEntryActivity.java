/*
 * Sends WeChat payment requests and displays each payment's result. weChatPay fills a PayReq from
 * a CommonWeChatPayBean, saves the caller's callback in a static field and sends the request. When
 * WeChat reopens this activity, onCreate inflates the alert layout and passes the intent to
 * handleIntent. onResp then reports the code and a message to the saved callback, if any, and
 * writes the message into the dialog; ok closes it. onNewIntent handles results delivered to an
 * instance that is already running.
 */
package com.raldetra.oem.wxapi;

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
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    
    /**
     * Created once in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;//支付结果
    /**
     * Static and overwritten by each weChatPay call, so only the latest payment's callback is
     * notified. If it is not set before a pay response arrives, the result is only shown.
     */
    public static WeChatCallback weChatCallback;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The title view comes from com.od.R and the message view from the app's own R.
        setContentView(R.layout.alert_dialog);
        TextView t = findViewById(com.od.R.id.title);
        t.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
    
        // Built from the wx_appid resource rather than from the appid given to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivered intent before it is handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    @Override
    public void onReq(BaseReq req) {//入参
    
    }
    
    /**
     * Takes a View so an XML onClick attribute can call it; it only finishes the screen.
     */
    public void ok(View view) {
        finish();
    }
    
    @Override
    public void onResp(BaseResp resp) {//出参
        /*
         * 0 成功，-2 用户取消，其他为异常
         */
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of other types are only logged, and the dialog text is left as it is.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str = "支付失败：您取消了当前支付。";
            // Example: errCode -2 shows the cancel message, while errCode -1 shows the generic
            // failure message and sends the callback that message with "errCode:=-1" added.
            if (resp.errCode == 0) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else if (resp.errCode == -2) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else {
                str = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str + "errCode:=" + resp.errCode);
            }
            // Set for every payment response, whether or not a callback was saved.
            tvMsg.setText(str);
        }
    }
    
    
    /**
     * 微信支付
     *
     * @param context         context
     * @param appid           appid
     * @param weChatPayBean   weChatPayBean
     * @param callback        支付结果回调
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // Saved before sending; a later call replaces it.
        weChatCallback = callback;
        IWXAPI api;
        // The explicit appid is used for the API instance and registration, while the request's
        // appId is copied from the bean.
        api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        PayReq payRequest = new PayReq();
        // Each order field is copied from the bean unchanged.
        payRequest.appId = weChatPayBean.appId;
        payRequest.partnerId = weChatPayBean.partnerId;
        payRequest.prepayId = weChatPayBean.prepayId;
        payRequest.packageValue = weChatPayBean.packageValue;
        payRequest.nonceStr = weChatPayBean.nonceStr;
        payRequest.timeStamp = weChatPayBean.timeStamp;
        payRequest.sign = weChatPayBean.sign;
        api.sendReq(payRequest);
    }
    
    /**
     * 微信支付
     *
     * @param context         context
     * @param weChatPayBean   weChatPayBean
     * @param callback        支付结果回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api;
        // This overload uses the bean's appId for the API instance, for registration and for the
        // request.
        api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq payRequest = new PayReq();
        payRequest.appId = weChatPayBean.appId;
        payRequest.partnerId = weChatPayBean.partnerId;
        payRequest.prepayId = weChatPayBean.prepayId;
        payRequest.packageValue = weChatPayBean.packageValue;
        payRequest.nonceStr = weChatPayBean.nonceStr;
        payRequest.timeStamp = weChatPayBean.timeStamp;
        payRequest.sign = weChatPayBean.sign;
        api.sendReq(payRequest);
    }
}
