/*
 * Starts WeChat Pay and displays the outcome. weChatPay saves the caller's callback in the static
 * weChatCallback field, copies the signed order fields of a CommonWeChatPayBean into a PayReq, and
 * sends it. WeChat then opens this activity, which shows a dialog layout, hands the intent to the
 * SDK, and in onResp forwards the raw errCode to the callback if one is set and writes a result
 * line. The screen stays until ok is called, and onNewIntent handles results delivered to an
 * existing instance.
 */
package com.quanotec.tp.wxapi;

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
 * 微信支付结果回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Held so that onNewIntent can dispatch later intents through the same instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Shared by the static starter and the activity WeChat creates; the last weChatPay call wins.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R, the message id from the app's R; a missing id makes
        // findViewById return null.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent updates what getIntent returns before the new result is dispatched, so a
        // reused instance reports it too.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Matches the View-argument signature of a layout click handler; onResp does not finish, so
     * this is what closes the screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types are ignored and leave the message untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // All three branches replace this default before it is shown.
            String msg = "请检查微信应用支付权限是否开启...";
            if (resp.errCode == 0) {
                // With no callback set, only the on-screen text reports the result; errCode is
                // passed as is, 0 for success and -2 for cancel.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                // Example: errCode -5 gives the callback a message ending in "-5", while the
                // screen shows the generic failure text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 发起微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {

        weChatCallback = callback;

        //	调起微信支付
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The appId argument is registered and used for the API, while the PayReq's appId comes
        // from the bean.
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;
        api.sendReq(payReq);
    }

    /**
     * 发起微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {

        weChatCallback = callback;

        //	调起微信支付
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        // Here the bean's appId is used for creation, registration and the request alike.
        api.registerApp(payBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;
        api.sendReq(payReq);
    }
}
