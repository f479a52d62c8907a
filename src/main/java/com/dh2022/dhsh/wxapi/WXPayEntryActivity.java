/*
 * Starts WeChat Pay payments and shows their outcome in a small dialog. weChatPay stores the
 * caller's callback in a static field, copies the order fields from a CommonWeChatPayBean into a
 * PayReq and sends it. WeChat then opens this activity, or delivers a new intent to an existing
 * instance, and the SDK calls onResp. onResp forwards every response to the unified pay plugin;
 * for payment responses it then reports the SDK error code and a message to the callback, if one
 * is set, and shows the message in the dialog.
 */
package com.dh2022.dhsh.wxapi;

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
     * Static so that the activity WeChat opens can reach the callback set by weChatPay; each later
     * weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // tvMsg is looked up before the intent is handled because onResp writes into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest delivery, and that intent is then handled
        // the same way as the first one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity; after onResp the result dialog stays open until this runs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 转发给统一支付插件
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        // The plugin forwarding above runs for every response type, before the payment-type check
        // below.
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String text = "";
        // For any other response type the text stays empty and the dialog message is left
        // unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The callback receives the SDK's own error code rather than a 1/2/3 code, and
                    // for unlisted failures the message also contains that code.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    text = "支付成功。";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    text = "支付失败：您取消了当前支付。";
                    break;
                default:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    text = "支付失败：其他异常。";
                    break;
            }
            tvMsg.setText(text);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param weChatApiId 微信AppID
     * @param commonWeChatPayBean 发起微信支付结构体
     * @param wxcallback
     */
    public static void weChatPay(Context context, String weChatApiId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wxcallback) {
        // The callback is stored first because the payment result arrives later in a separate
        // instance of this activity.
        weChatCallback = wxcallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatApiId, true);
        iwxapi.registerApp(weChatApiId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;//和微信内的appid一致
        req.partnerId = commonWeChatPayBean.partnerId;//商家支付的商户号
        req.prepayId = commonWeChatPayBean.prepayId;//该笔订单支付的id
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;//随机字符串
        req.timeStamp = commonWeChatPayBean.timeStamp;//时间戳，单位秒
        req.sign = commonWeChatPayBean.sign;//签名
        iwxapi.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context
     * @param commonWeChatPayBean 发起微信支付结构体
     * @param wxcallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wxcallback) {
        weChatCallback = wxcallback;
        // This overload registers with the bean's appId; the other registers with the separately
        // passed id but still puts the bean's appId into the request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;//和微信内的appid一致
        req.partnerId = commonWeChatPayBean.partnerId;//商家支付的商户号
        req.prepayId = commonWeChatPayBean.prepayId;//该笔订单支付的id
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;//随机字符串
        req.timeStamp = commonWeChatPayBean.timeStamp;//时间戳，单位秒
        req.sign = commonWeChatPayBean.sign;//签名
        iwxapi.sendReq(req);
    }
}
