/*
 * Shows the outcome of a WeChat Pay request on a dialog-style screen and forwards it to a
 * caller-supplied WeChatCallback. A caller runs one of the static weChatPay overloads. These store
 * the callback in the shared static field, copy the payment fields from a CommonWeChatPayBean into
 * a PayReq and send it. WeChat then opens this activity; onCreate, or onNewIntent when the
 * instance is reused, hands the intent to the SDK, which calls onResp. onResp passes WeChat's raw
 * code and a message to the callback and writes the message on screen, which stays open until ok
 * finishes it.
 */
package com.yb2020.kbchg.wxapi;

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
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the payment screen, created fresh by WeChat, can reach the caller's listener; the
     * latest weChatPay call overwrites it, and onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created in onCreate and reused by onNewIntent, so a result delivered to an existing instance
     * is parsed with the same app id.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle= findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // Looked up before the intent is handled, since onResp writes its message into this view.
        tvMsg= findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new result; handleIntent then
        // dispatches it to onResp for this existing instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. The View parameter matches the signature Android requires for a
     * layout click handler.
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
        // 5: 微信支付
        if (resp.getType() == 5) {
            // Starts as the cancel text, which is what the -2 branch keeps.
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // The callback gets WeChat's raw code (0, -2 or any other), unlike the login
                // flow's 1/2/3 statuses. Example: -1 shows "支付失败：其他异常。" and reports
                // "支付失败：其他异常。errCode:=-1".
                if (WXPayEntryActivity.weChatCallback != null) WXPayEntryActivity.weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                if (WXPayEntryActivity.weChatCallback != null) WXPayEntryActivity.weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (WXPayEntryActivity.weChatCallback != null) {
                    WXPayEntryActivity.weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // In this overload the API is created and registered with APP_ID, but req.appId comes from
        // the bean. The overload below uses the bean's appId for both.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        // The result does not come back here; WeChat delivers it later to this activity's onResp.
        api.sendReq(req);
    }
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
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

}
