/*
 * Sends WeChat payment requests and displays their outcome on a dialog-style screen. Each
 * weChatPay overload saves the callback in a shared static field, fills a PayReq from
 * CommonWeChatPayBean and sends it. The SDK then opens this activity; onCreate or onNewIntent
 * passes the intent to handleIntent, and onResp reports the error code to the callback, when one
 * is set, and writes a message on screen. The screen closes only when ok is invoked.
 */
package com.mivezo.tiepai.wxapi;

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
    public static WeChatCallback weChatCallback;
    /**
     * Held so that onNewIntent can handle a later delivery with the same instance.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Created after tvMsg is found, since handleIntent may call onResp, which sets its text.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent first means getIntent reflects the delivery being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v){
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only responses whose type code is 5 are processed; others leave the message view
        // unchanged. Error code 0 reports success and -2 reports cancellation, for example
        // back(-2, "支付失败：您取消了当前支付。"); each callback call is skipped when none is stored, but the
        // on-screen text is still set.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                tvMsg.setText("支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                tvMsg.setText("支付失败：您取消了当前支付。");
            } else {
                // For other codes the callback message carries the numeric code, while the view
                // shows only the generic text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                tvMsg.setText("支付失败：其他异常。");
            }
        }

    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Registers the given AppId, then sends a PayReq copied field by field from payBean, with the
     * signature and nonce passed through as they are.
     */
    public static void weChatPay(Context context, String AppId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId, true);
        api.registerApp(AppId);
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
     * Same as the other overload, except that the registered app id is payBean.appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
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
