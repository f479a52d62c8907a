/*
 * Starts WeChat payments and shows their outcome on a small result screen. A weChatPay overload
 * saves the caller's WeChatCallback in a static field, copies the payment fields of a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this activity. onCreate, or
 * onNewIntent when the activity is already running, passes the intent to the SDK, which calls
 * onResp. onResp reports the result to the callback and shows it in the message view until ok
 * closes the screen.
 */
package com.rm2020.jsq.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so it survives across activity instances in the process. onResp calls it without a
     * null check, so weChatPay must have run before a result comes back.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept as a field so onNewIntent reuses the handle created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Uses the app id from resources, while the starters use the id passed to them.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the original one.
        // handleIntent then delivers the new result to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter matches the signature Android requires for a handler named in a layout's
     * onClick attribute.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; any other type leaves the message view and the
        // callback unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback gets the raw errCode as its status. For example, 0 shows "支付成功。", -2
            // keeps this default text, and -1 shows the generic failure and sends
            // "支付失败：其他异常。errCode:=-1" to the callback.
            String info = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                info = "支付成功。";
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                String error = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, error);
            } else {
                String error = "支付失败：其他异常。";
                info = error;
                weChatCallback.back(resp.errCode, error + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(info);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, final WeChatCallback weChatCallback) {
        // The callback is set before sendReq so it is present when WeChat reopens this activity.
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;

        api.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // Same as the overload above, except the handle's app id is read from the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;

        api.sendReq(req);
    }
}
