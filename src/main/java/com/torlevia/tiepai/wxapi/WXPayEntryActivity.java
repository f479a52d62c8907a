/*
 * Launches a WeChat app payment and shows its outcome in a dialog-style screen while reporting it
 * to a shared callback. Each weChatPay overload stores the callback, registers an appid, fills a
 * PayReq from CommonWeChatPayBean and sends it. WeChat then delivers the result here. onCreate or
 * onNewIntent hands the intent to handleIntent, which calls onResp. onResp writes the message on
 * screen and calls the callback only when one is set, and the screen stays until ok closes it.
 */
package com.torlevia.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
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
     * May still be null when a payment result arrives; every branch in onResp checks before
     * calling it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Handled with the appid from string resources, whichever appid the payment used.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current, and handleIntent sends the new result to
        // onResp to refresh the message.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the signature Android requires for a layout onClick handler; this is the only place the
     * screen closes.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any type other than 5 are ignored, leaving the message empty.
        if (resp.getType() == 5) {//微信支付
            String msg = "";
            // The code is forwarded unchanged: 0 for success, -2 for cancelled, and every other
            // value falls to the last branch.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // Example: errCode -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while tvMsg
                // shows only "支付失败：其他异常。".
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // Runs whether or not a callback was set, so the result is always shown.
            tvMsg.setText(msg);
        }
    }

    //app 微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wechatBean, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        // Registers the appId argument, while the request below takes the bean's appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = wechatBean.appId;
        req.partnerId = wechatBean.partnerId;
        req.prepayId = wechatBean.prepayId;
        req.packageValue = wechatBean.packageValue;
        req.nonceStr = wechatBean.nonceStr;
        req.timeStamp = wechatBean.timeStamp;
        req.sign = wechatBean.sign;
        api.sendReq(req);
    }


    //使用支付参数中的appId
    public static void weChatPay(Context context, CommonWeChatPayBean wechatBean, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        // The bean's appId serves for creation, registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatBean.appId, true);
        api.registerApp(wechatBean.appId);
        PayReq req = new PayReq();
        req.appId = wechatBean.appId;
        req.partnerId = wechatBean.partnerId;
        req.prepayId = wechatBean.prepayId;
        req.packageValue = wechatBean.packageValue;
        req.nonceStr = wechatBean.nonceStr;
        req.timeStamp = wechatBean.timeStamp;
        req.sign = wechatBean.sign;
        api.sendReq(req);
    }
}
