/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean and displays the result on a
 * dialog-style screen. The static weChatPay overloads save the caller's callback before sendReq.
 * When the SDK starts or reuses this activity, onCreate or onNewIntent passes the intent on, and
 * onResp runs for the reply. Payment replies go to the stored callback, if any, with the raw
 * errCode, and their text is shown until ok closes the screen.
 */
package com.soldenia.tp.wxapi;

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
     * Set by weChatPay and read in onResp of a later instance; a null value is skipped.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用于展示微信支付结果
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Kept so onResp can write the outcome here.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        //微信支付结果回调需要接收Intent
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Uses the app id from string resources.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent to the new intent before the same instance handles the reply.
        setIntent(intent);
        //微信支付结果回调需要接收Intent
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Bound from the layout via its View parameter; closing the screen is its only action.
     */
    public void ok(View view) {
        finish();
    }

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        //必须是支付结果才执行如下
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cancel text is the default, so errCode -2 keeps it: back(-2, cancel text) and
            // the same text shown.
            String msg = "支付失败：您取消了当前支付。";

            // The raw errCode goes to the callback: 0 for success, -2 for cancel. Anything else,
            // for example -1, takes the last branch with the code appended.
            if (resp.errCode == 0) {
                //支付成功
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                //取消支付
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // Only payment replies update the screen.
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付固定写法
     */
    public static void weChatPay(Context context, final String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Registers with the appId argument, while the PayReq takes the bean's appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        // Copied unchanged from the bean, which must already carry the order values and sign.
        req.appId = weChatPayBean.appId;//appId
        req.partnerId = weChatPayBean.partnerId;//微信支付分配的商户号
        req.prepayId = weChatPayBean.prepayId;//微信返回的支付交易会话ID
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;//随机字符串
        req.timeStamp = weChatPayBean.timeStamp;//时间戳
        req.sign = weChatPayBean.sign;//签名
        api.sendReq(req);
    }

    /**
     * 微信支付固定写法
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses the bean's appId for both the SDK and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;//appId
        req.partnerId = weChatPayBean.partnerId;//微信支付分配的商户号
        req.prepayId = weChatPayBean.prepayId;//微信返回的支付交易会话ID
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;//随机字符串
        req.timeStamp = weChatPayBean.timeStamp;//时间戳
        req.sign = weChatPayBean.sign;//签名
        api.sendReq(req);
    }

}
