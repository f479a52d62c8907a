/*
 * Sends WeChat Pay requests built from a CommonWeChatPayBean and shows the outcome on a
 * dialog-style screen when WeChat returns to this activity. weChatPay stores the caller's callback
 * in the static field and sends a PayReq. WeChat then starts this activity, and onCreate or
 * onNewIntent passes the intent to the SDK, which calls onResp. onResp handles only pay responses:
 * it gives the raw SDK error code and a message to the callback, if one is set, and writes a
 * result message into the layout. The activity stays open until ok is called.
 */
package com.lannolor.tp.wxapi;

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

@SuppressWarnings("deprecation")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Overwritten by each weChatPay call. If it is not set when a pay response arrives, onResp
     * only shows the result.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Message view of the alert_dialog layout; onResp writes the result text here.
     */
    private TextView tvMsg;
    /**
     * Kept so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Runs after tvMsg is assigned, because the SDK may deliver the response through onResp,
        // which writes to tvMsg.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when the running activity is handed a new
        // one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * onResp never finishes the activity, so this is what closes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
        // Other response types are ignored and leave the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // This initial text is never shown: every switch branch, default included, assigns
            // msg.
            String msg = "支付失败：您取消了当前支付。";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    msg = "支付成功。";
                    // The callback gets the SDK's own errCode, not the 1/2/3 codes used by
                    // WXEntryActivity.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    msg = "支付失败：其他异常。";
                    // Any other code gets a generic message; only the callback text includes the
                    // numeric code.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // This overload creates and registers the API with the given appId, while req.appId still
        // comes from the bean.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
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

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Uses the bean's appId both to create and register the API and in the request itself.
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
