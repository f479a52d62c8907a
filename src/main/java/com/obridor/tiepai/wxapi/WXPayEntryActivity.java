/*
 * Starts WeChat Pay and shows the result in a small dialog screen. The weChatPay overloads store
 * the caller's callback in a static field, copy the payment fields into a PayReq and send it.
 * WeChat then opens this activity; onCreate or onNewIntent passes the intent to the SDK, which
 * calls onResp. For type 5 responses, onResp writes a message to the screen and passes WeChat's
 * errCode unchanged to the callback. The screen stays open until the ok handler finishes it.
 */
package com.obridor.tiepai.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept so that onNewIntent can reuse the same API object that onCreate created.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // tvMsg must be set before handleIntent, because onResp may write to it during that call.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and handleIntent runs again so a
        // result delivered to an existing instance is still processed.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }

    /**
     * Closes the result screen only; the callback has already been called in onResp.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only type 5 responses change the screen or call the callback; any other type is logged
        // and otherwise ignored.
        if (resp.getType() == 5) {
            String msg = "";
            // 0 is reported as success, -2 as cancellation, and every other code as another
            // failure.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                // Only the callback message carries the code. For errCode -1, the callback gets
                // "…errCode:=-1" while the screen shows the message without it.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }

    }

    /**
     * 微信支付
     *
     * @param context
     * @param apid
     * @param payBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String apid, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        // Set before sending, because onResp reads it once WeChat reports back.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, apid, true);
        // Here apid is the id that gets registered, but the request itself carries payBean.appId,
        // so the two should name the same app.
        wxapi.registerApp(apid);
        PayReq request = new PayReq();
        // Fields are copied as they are and nothing is checked here; payBean must be non-null.
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        wxapi.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param context
     * @param payBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        // This overload uses payBean.appId both to register and in the request, so it needs no
        // separate id.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        wxapi.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        wxapi.sendReq(request);
    }


}
