/*
 * Starts WeChat Pay payments and shows their result in a dialog-style screen. A static weChatPay
 * call stores the caller's callback and sends a PayReq whose fields are copied from the payment
 * bean. WeChat then opens this activity, which inflates the alert layout, hands the intent to the
 * SDK and receives onResp. onResp reports pay responses to the stored callback with WeChat's own
 * error code and a Chinese message, and writes the message into the dialog. onNewIntent sends a
 * redelivered intent down the same path when the activity is already running.
 */
package com.quarilix.tiepai.wxapi;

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
     * Created in onCreate and reused by onNewIntent, which Android only calls on an instance that
     * has already been created.
     */
    private IWXAPI mIWXAPI;
    /**
     * The dialog's message view, filled in by onResp.
     */
    private TextView tvMsg;
    /**
     * A static slot overwritten by each weChatPay call. It is null when a pay response arrives in
     * a fresh process.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls see this intent rather
        // than the one that created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Button handler and the only place here that closes the activity, so the result stays visible
     * until the user taps it.
     */
    public void ok(View v) {
        finish();
    }





    /**
     * WeChat requests are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        String result = "";
        // Only pay responses are handled. Other types leave the dialog unchanged and make no
        // callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback receives WeChat's raw errCode, 0 for success and -2 for cancel, not a
            // remapped status.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                // Any other code, for example -1, gets a callback message with the code appended,
                // while the dialog shows only the generic text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     * @param ctx
     * @param appID
     * @param bean
     */
    public static void weChatPay(Context ctx, String appID, CommonWeChatPayBean bean,WeChatCallback callback) {
        // The SDK is created and registered with appID, but the request's appId field still comes
        // from the bean.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appID, true);
        api.registerApp(appID);
        // The signing fields are copied unchanged from the bean, so sign must match the other
        // copied values for WeChat to accept the payment.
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
     * 微信支付，使用 bean 中的 appId。
     *
     * @param ctx
     * @param bean
     */
    public static void weChatPay(Context ctx, CommonWeChatPayBean bean,WeChatCallback callback) {
        weChatCallback = callback;
        // bean.appId is used to create the SDK, to register it and in the request, so all three
        // use the same id.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, bean.appId, true);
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
