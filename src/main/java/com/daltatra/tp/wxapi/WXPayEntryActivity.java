/*
 * Starts WeChat Pay requests and shows their outcome in a small dialog-style activity. weChatPay
 * stores the caller's callback in a static field and sends a PayReq copied from a
 * CommonWeChatPayBean. When WeChat opens this activity, it inflates the alert_dialog layout and
 * hands its intent to the SDK. onResp then forwards the pay result code and a message to the
 * callback and shows the same outcome on screen. Unlike the login handler, this activity stays
 * open until ok finishes it.
 */
package com.daltatra.tp.wxapi;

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
 * 功能： 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by both weChatPay overloads and read in onResp; the last caller's callback is the one
     * notified.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept as a field so that onNewIntent can reuse the handler created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from the com.od resource class, while the message id comes from the
        // app's own R. Both must resolve inside alert_dialog, or findViewById returns null.
        TextView t = (TextView) findViewById(com.od.R.id.title);
        t.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Created without the debug flag, using the app id from the wx_appid resource.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when this instance is reused.
        // The new intent is then parsed the same way as in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        // Only pay responses are handled. Any other type leaves the message view unchanged and the
        // callback unused.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The default text is kept only by the -2 branch. For example, errCode 0 shows 支付成功。
            // and calls back (0, same text). errCode -1 shows 其他异常, and the callback text ends
            // with errCode:=-1.
            String payRet = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                payRet = "支付成功。";
                weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                payRet = ("支付失败：其他异常。");
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            // The screen text is set after the callback has already run.
            tvMsg.setText(payRet);
        }
    }


    /**
     * 发起微信支付
     *
     * @param weChatPayBean
     * @param callback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // The app id passed in is used for createWXAPI and registerApp, but the request's own
        // appId comes from the bean, so these are two separate inputs.
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);//注册appId
        PayReq req = new PayReq();
        // All seven pay fields are copied unchanged from the bean; nothing here computes or checks
        // the signature.
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * 发起微信支付，appId 取自支付参数
     *
     * @param weChatPayBean
     * @param callback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // Same as the other overload, except that the bean's appId drives createWXAPI, registerApp
        // and the request alike.
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        mIWXAPI.registerApp(weChatPayBean.appId);//注册appId
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        mIWXAPI.sendReq(req);
    }
}
