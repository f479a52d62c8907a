/*
 * Sends WeChat payment requests and shows the result on a dialog-style screen. A static weChatPay
 * overload saves the caller's callback in a shared static field, then copies the pay bean's fields
 * into a PayReq and sends it. The SDK returns the result by starting this activity or by
 * delivering a new intent to a running instance. Both paths reach handleIntent, which calls onResp
 * for the payment result. onResp reports the raw error code and a message to the callback when one
 * is stored, and always shows the message. The ok handler closes the screen.
 */
package com.selneren.tp.wxapi;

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
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Built once in onCreate and reused by onNewIntent, so it exists before any later intent is
     * handled.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent first keeps getIntent consistent with the result being
        // handled by the same api instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Accepts a View so it can serve as a click handler; it only finishes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //不需要处理
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-payment responses are ignored and leave the message text unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String msg;
            // The error code reaches the callback unchanged: 0 means success and -2 means
            // canceled. Any other value, e.g. -1, gets the generic text plus the code:
            // "支付失败：其他异常。errCode:=-1".
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                // With no stored callback, the result is still shown on screen, because tvMsg is
                // set after all three branches.
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。" + "errCode:=" + baseResp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     *
     * @param c              上下文
     * @param appId          appId
     * @param bean           支付需要的参数
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context c, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The API is created and registered with the appId parameter, while PayReq.appId is copied
        // from the bean, so the two values may differ.
        IWXAPI api = WXAPIFactory.createWXAPI(c, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;// 商户号
        req.prepayId = bean.prepayId;// 预支付交易会话ID
        req.packageValue = bean.packageValue;// 扩展字段
        req.nonceStr = bean.nonceStr;// 随机字符串
        req.timeStamp = bean.timeStamp;// 时间戳
        req.sign = bean.sign;// 签名
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param c              上下文
     * @param bean           支付需要的参数
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context c, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Takes the app id from the bean for the API, the registration and the request alike.
        IWXAPI api = WXAPIFactory.createWXAPI(c, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;// 商户号
        req.prepayId = bean.prepayId;// 预支付交易会话ID
        req.packageValue = bean.packageValue;// 扩展字段
        req.nonceStr = bean.nonceStr;// 随机字符串
        req.timeStamp = bean.timeStamp;// 时间戳
        req.sign = bean.sign;// 签名
        api.sendReq(req);
    }
}
