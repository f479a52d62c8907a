/*
 * Starts WeChat Pay from payment fields the caller supplies in a CommonWeChatPayBean, and shows
 * the outcome on a small dialog-style screen when WeChat returns. weChatPay stores the caller's
 * callback in a static field and sends a PayReq. WeChat then opens this activity, or delivers a
 * new intent to it. onCreate or onNewIntent passes the intent to the SDK, which calls onResp.
 * onResp reports the result to the callback, when one is stored, and on screen.
 */
package com.elvaria.tp.wxapi;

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

    private TextView tvMsg;

    private IWXAPI mIWXAPI;

    /**
     * Static so the activity instance WeChat opens can reach the callback stored by weChatPay.
     * Each call replaces it.
     */
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the title and message views looked up below. The title is set to
        // "Payment result".
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the two-argument form, without the signature flag that the weChatPay methods pass.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when an existing instance is
        // reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. The View parameter matches Android's click-handler signature.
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
        // Only responses of type 5 are treated as pay results. Any other type leaves the message
        // text unchanged.
        if (resp.getType() == 5) {
            // Preset to the cancel text, which the -2 branch keeps. For example, errCode -1 falls
            // to the last branch: the screen shows the generic failure text and the callback gets
            // "errCode:=-1" appended.
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // Every callback call is guarded, so with no callback stored the result still
                // appears on screen. The raw error code is passed through, so 0 means success.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }

    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // The appid argument is used for the API and registration, while the request's own appId
        // still comes from payBean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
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

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Uses the bean's appId both to register and inside the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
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
