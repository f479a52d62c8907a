/*
 * Starts WeChat Pay and shows the result on a dialog-style screen. A weChatPay call saves the
 * callback in the static field, builds a PayReq from the prepared order fields in
 * CommonWeChatPayBean and sends it through IWXAPI. WeChat then opens this activity; onCreate sets
 * the layout and passes the intent to the SDK, and onNewIntent does the same for an intent that
 * arrives while the activity is already open. onResp reports the payment result to the callback
 * and to the message view.
 */
package com.selletro.tp.wxapi;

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
     * Shared static callback. The latest weChatPay call replaces it, and onResp skips it when it is
     * null.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Set in onCreate; onNewIntent depends on it, so it must not be used before onCreate runs.
     */
    private IWXAPI mIWXAPI;
    /**
     * Assigned before handleIntent in onCreate, so onResp can write to it when the result comes
     * in.
     */
    private TextView tvMsg;

    /**
     * 微信支付
     *
     * @param weChatBean 支付参数
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = weChatBean.appId;
        request.partnerId = weChatBean.partnerId;
        request.prepayId = weChatBean.prepayId;
        request.packageValue = weChatBean.packageValue;
        request.nonceStr = weChatBean.nonceStr;
        request.timeStamp = weChatBean.timeStamp;
        request.sign = weChatBean.sign;
        api.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param weChatBean 支付参数
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload takes the app id from the bean for both creating and registering the API,
        // whereas the other uses its appId parameter.
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatBean.appId, true);
        // 将应用的appId注册到微信
        api.registerApp(weChatBean.appId);
        PayReq request = new PayReq();
        request.appId = weChatBean.appId;
        request.partnerId = weChatBean.partnerId;
        request.prepayId = weChatBean.prepayId;
        request.packageValue = weChatBean.packageValue;
        request.nonceStr = weChatBean.nonceStr;
        request.timeStamp = weChatBean.timeStamp;
        request.sign = weChatBean.sign;
        api.sendReq(request);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent above keeps getIntent pointing at this newest intent; handleIntent then routes
        // it to onResp as in onCreate.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Matches the public void (View) form that a layout onClick attribute needs; it is the only
     * path in this class that finishes the activity.
     */
    public void ok(final View view) {
        WXPayEntryActivity.this.finish();
    }

    @Override
    public void onReq(final BaseReq req) {

    }

    @Override
    public void onResp(final BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses get here; the callback receives resp.errCode itself, and for a code
        // such as -5 the text ends with errCode:=-5.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { //-1 错误，0 成功，-2取消
            String msg;
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            // The result is only displayed here; finish() is not called, so the screen stays up
            // until ok runs.
            tvMsg.setText(msg);
        }
    }
}
