/*
 * Starts WeChat Pay and shows the result on a small dialog screen, also forwarding it to a shared
 * static callback. weChatPay stores the callback, fills a PayReq from the fields of a
 * CommonWeChatPayBean and sends it. When the payment finishes, the SDK opens this activity;
 * onCreate or onNewIntent passes the intent to the SDK, which calls onResp. The screen stays until
 * ok is tapped.
 */
package com.solroria.tiepai.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * One shared slot, overwritten by each weChatPay call; it may be null when a pay response
     * arrives after the process was restarted.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Held as a field so onNewIntent can hand later results to the same SDK object.
     */
    private IWXAPI mIWXAPI;
    /**
     * Text view that onResp sets to the payment outcome.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id is taken from the R class of another package, and the message id from this
        // app's R.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // Looked up before handleIntent below, since onResp writes into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // The app id comes from resources rather than from the weChatPay argument.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new result, and handleIntent then reports it
        // through onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the screen; a public method with a View parameter is the shape an XML onClick handler
     * needs.
     */
    public void ok(View v) {
        finish();
    }

    /**
     * Requests from WeChat are left unhandled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 0成功 -2用户取消 其他为异常
     *
     * @param baseResp 支付结果
     */

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only pay responses are handled; responses of other types do not touch the screen.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = null;
            // WeChat's own code is passed through unchanged, unlike the 1/2/3 login status;
            // success gives back(0, "支付成功。").
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {

                // Other codes, such as -1, show the generic text on screen, while the callback
                // gets "支付失败：其他异常。errCode:=-1".
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            // The screen text is set whether or not a callback is present.
            tvMsg.setText(msg);
        }
    }

    /**
     * 跳转微信支付
     * 跳转方式为当前app跳转到微信app
     *
     * @param context           上下文
     * @param appId             当前appId
     * @param commonWeChatPayBean 支付参数
     * @param weChatCallback 支付结果回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Stored before sendReq so the listener is ready when the result arrives; a new call
        // replaces it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The SDK is registered under the appId argument, while the request carries the bean's
        // appId.
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;//微信appid
        req.partnerId = commonWeChatPayBean.partnerId;//商户号
        req.prepayId = commonWeChatPayBean.prepayId;//支付交易会话ID
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;//随机字符串
        req.timeStamp = commonWeChatPayBean.timeStamp;//时间戳
        req.sign = commonWeChatPayBean.sign;//签名
        // All PayReq fields are copied from the bean as given; this code neither builds nor checks
        // the signature.
        api.sendReq(req);
    }

    /**
     * Works like the overload above, but the bean's appId is used to create and register the SDK
     * object as well as in the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;//微信appid
        req.partnerId = commonWeChatPayBean.partnerId;//商户号
        req.prepayId = commonWeChatPayBean.prepayId;//支付交易会话ID
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;//随机字符串
        req.timeStamp = commonWeChatPayBean.timeStamp;//时间戳
        req.sign = commonWeChatPayBean.sign;//签名
        api.sendReq(req);
    }
}
