/*
 * Shows the outcome of a WeChat payment on a small dialog-style screen and passes it on to a
 * caller. weChatPay stores the callback in a static field, builds a PayReq from the pay bean and
 * sends it. When WeChat returns, onCreate or onNewIntent passes the intent to the SDK, whose
 * onResp turns responses of type 5 into a message for the screen and a call to the stored
 * callback. weChatPay has to set the callback before a response arrives, and the screen stays open
 * until ok is invoked.
 */
package com.valberen.oem.wxapi;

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

/**
 * 微信支付结果回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    /**
     * Shared between the static weChatPay methods and the instance WeChat opens later; each
     * weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Created here and reused by onNewIntent, so onNewIntent depends on onCreate having run
        // first.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // started the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter is not used.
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
        // Responses of any other type are ignored and leave the message text unchanged.
        if (resp.getType() == 5) {
            String str;
            // The callback gets WeChat's raw error code, not the 1/2/3 statuses used by
            // WXEntryActivity.
            if (resp.errCode == 0) {
                str = "支付成功。";
                weChatCallback.back(resp.errCode, str);
            } else if (resp.errCode == -2) {
                str = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, str);
            } else {
                str = "支付失败：其他异常。";
                // Only the callback message carries the code: errCode -1 gives
                // "支付失败：其他异常。errCode:=-1", while the screen shows the text without it.
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     *
     * @param context        activity
     * @param payBean        payBean
     * @param weChatCallback callback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The SDK is created and registered with the appId argument, while the request's own appId
        // comes from payBean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        // All seven fields are copied unchanged from payBean; nothing is signed or checked here.
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context        activity
     * @param payBean        payBean
     * @param weChatCallback callback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses payBean.appId for both creating and registering the SDK and for the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
