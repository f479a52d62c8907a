/*
 * Sends WeChat payment requests and shows their outcome on a dialog-style screen. A static
 * weChatPay overload stores the caller's callback in a shared static field, then fills a PayReq
 * from the pay bean and sends it. When the result comes back, the SDK starts this activity or
 * delivers a new intent to it. Either way, the intent goes to handleIntent, and payment results
 * arrive in onResp. onResp passes the raw error code and a message to the callback and shows the
 * same message. The user then closes the screen through ok.
 */
package com.ixtefen.oem.wxapi;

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
     * Created in onCreate and reused by onNewIntent, so onCreate must have run before a later
     * intent can be handled.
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
        // setIntent keeps getIntent in step with the newest delivery, and then the same api
        // instance handles it, so a running instance receives a later payment result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can act as a click handler; it only closes the screen.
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
        // Responses of any other type change nothing, and the screen keeps its empty message.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String msg;
            // The callback gets baseResp.errCode unchanged: 0 means success and -2 means canceled.
            // Any other code, e.g. -1, gets the generic message with the code appended, giving
            // "支付失败：其他异常。errCode:=-1".
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。" + "errCode:=" + baseResp.errCode);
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
        // The appId parameter sets up and registers the API, while the request's own appId comes
        // from the bean, so the two can differ.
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
        // Uses bean.appId both to create and register the API and for the request, so only the
        // bean has to be filled.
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
