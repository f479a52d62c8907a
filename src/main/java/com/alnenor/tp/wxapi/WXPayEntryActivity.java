/*
 * Starts WeChat payments and shows their outcome. The static weChatPay overloads save the caller's
 * callback in a shared static field, copy the order fields from the bean into a PayReq and send
 * it. When WeChat returns, this activity inflates a result dialog and passes its intent to the
 * SDK. onResp then reports the result to the callback and writes a message into the dialog, which
 * ok closes.
 */
package com.alnenor.tp.wxapi;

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

    /**
     * Kept as a field so that onNewIntent can reuse it for later intents.
     */
    private IWXAPI mIWXAPI;

    /**
     * Message view of the dialog, where onResp writes the payment outcome.
     */
    private TextView tvMsg;

    /**
     * Set by weChatPay and read in onResp. A newer payment replaces the earlier caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view comes from a different R class than the message view; the local variable
        // is then reused for the message view.
        TextView tvMsg = (TextView) findViewById(com.od.R.id.title);
        tvMsg.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        this.tvMsg = tvMsg;
        // The signature-check flag is not set here, unlike in weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent when this activity is reused
        // instead of recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter matches the signature of an XML onClick handler. It closes the result
     * screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String msg;
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only responses of type 5 are handled. Any other type leaves the message and the callback
        // untouched.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                // 表示支付成功
                msg = "支付成功。";
                // The callback gets the raw errCode rather than a remapped value, so success
                // arrives as 0.
                weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // Only the callback message gets the code appended. For example, errCode -1 adds
                // errCode:=-1 to the callback text, while the screen shows the message without it.
                weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * 发起微信支付
     */

    public static void weChatPay(Context activity,  String wxAppId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {

        weChatCallback = callback;
        // This overload registers with the given wxAppId, while the request itself carries
        // weChatPayBean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        api.registerApp(wxAppId);
        // All seven fields are copied unchanged, so the bean must already hold a sign computed
        // over these values; nothing is signed here.
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }

    public static void weChatPay(Context activity, CommonWeChatPayBean weChatPayBean, WeChatCallback callback){
        weChatCallback = callback;
        // Uses the bean's appId both to create and to register the API, so no separate id is
        // needed.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq arg0) {
    }
}
