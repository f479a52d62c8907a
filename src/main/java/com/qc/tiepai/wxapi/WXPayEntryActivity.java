/*
 * Starts a WeChat payment and shows its result on a small dialog-style screen. weChatPay stores
 * the caller's callback in the static weChatCallback, builds a PayReq from the order fields in
 * CommonWeChatPayBean and sends it. WeChat then opens this activity, and onCreate or onNewIntent
 * passes the intent to handleIntent, which calls onResp. onResp reports WeChat's errCode with a
 * message to the callback and puts the message on screen; the screen stays until ok closes it.
 * Since the callback is one static field, a new payment replaces the previous caller's callback.
 */
package com.qc.tiepai.wxapi;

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
     * Created in onCreate and reused in onNewIntent, which depends on onCreate having run first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;//微信支付常用，全局回调，监听支付状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view is found through a different resource class than the message view below.
        // Both views must exist in alert_dialog, or the cast result is null and setText throws.
        TextView tvTit = (TextView)findViewById(com.od.R.id.title);
        tvTit.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent. handleIntent then passes
        // its reply to onResp even though the activity is already running.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment replies are handled. Any other type leaves both the message view and the
        // callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback receives WeChat's errCode unchanged: 0 for success, -2 for a cancelled
            // payment, and the raw value otherwise.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                // Example: errCode -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while the
                // screen shows the text without the code.
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Takes a View so it fits the signature Android needs for a layout onClick handler. onResp
     * never finishes, so the result stays visible until this runs.
     */
    public void ok(View v) {
        finish();
    }

    /**
     * 调用微信支付
     *
     * @param context
     * @param appId
     * @param commonWeChatPayBean
     * @param callback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // The appId argument is used only to create and register the API; the request's own appId
        // comes from the bean. If the two differ, the API is registered under one id and the
        // request carries the other.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        // All seven fields are copied unchanged from the bean; nothing here checks them or fills
        // in a missing one.
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * 调用微信支付
     *
     * @param context
     * @param commonWeChatPayBean
     * @param callback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload takes the app id from the bean, so registration and the request always use
        // the same id.
        String appId = commonWeChatPayBean.appId;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }

}
