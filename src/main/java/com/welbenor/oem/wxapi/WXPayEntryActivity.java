/*
 * Sends a WeChat Pay request and shows its result in a dialog. Each weChatPay overload saves the
 * caller's callback in the static weChatCallback field, fills a PayReq from a CommonWeChatPayBean
 * and sends it through the SDK. WeChat then starts this activity. onCreate, or onNewIntent for an
 * activity that is already running, gives the intent to the SDK, which calls onResp. onResp
 * reports the result to the callback if one is set and shows the message until the user taps the
 * button handled by ok.
 */
package com.welbenor.oem.wxapi;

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
     * Should be set by weChatPay before the result arrives. onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog title is found through com.od.R and the message view through this app's R.
        setContentView(R.layout.alert_dialog);

        TextView alertTitle = (TextView) findViewById(com.od.R.id.title);
        alertTitle.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Stored in a field so onNewIntent can pass later result intents to the same handle.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent so getIntent returns the latest result rather than the
        // first launch intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result dialog.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Other response types change neither the dialog nor the
        // callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // 0 means success and -2 means cancelled. Any other code, e.g. -1, reports
            // "支付失败：其他异常。errCode:=-1" to the callback, while the dialog shows the message without
            // the code.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            // The dialog text is set even when no callback is registered.
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String app_id, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // The handle is created and registered with app_id, while the request's appId comes from
        // the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, app_id, true);
        msgApi.registerApp(app_id);
        final PayReq req = new PayReq();
        // All PayReq fields, including sign, are copied unchanged from the bean. No signing
        // happens here.
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        msgApi.sendReq(req);
    }

    /**
     * Works like the overload above, except that the bean's appId is used both to create and to
     * register the SDK handle.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        msgApi.registerApp(weChatPayBean.appId);
        final PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        msgApi.sendReq(req);
    }
}
