/*
 * Sends a WeChat Pay request from a bean of order fields, and presents the outcome in a
 * dialog-style activity that WeChat opens when payment ends. weChatPay stores the callback in the
 * shared static field, registers the app and sends a PayReq. WeChat then starts or reuses this
 * activity, and onCreate or onNewIntent hands the intent to the SDK, which calls onResp. onResp
 * handles only pay responses: it reports the raw code and a message to the callback when one is
 * stored, and always shows the message until the user closes the dialog.
 */
package com.xh0427.xmh.wxapi;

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
     * Written by weChatPay and read by onResp. It stays null until weChatPay has run, and a newer
     * payment replaces an older callback.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Uses the resource app id, not the one given to weChatPay. The field keeps the API object
        // for onNewIntent.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent keeps getIntent current before the SDK re-dispatches to onResp on
        // this reused instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the dialog. The View parameter suits a layout click handler.
     */
    public void ok(@SuppressWarnings("unused") View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-pay responses are ignored, and the message view keeps its layout text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "支付失败：其他异常。";
            // The SDK code is forwarded as-is: 0 is success, -2 is user cancel, and any other code
            // such as -1 sends the generic text plus the code, for example "errCode:=-1". The
            // dialog shows the text without the code.
            switch (resp.errCode) {
                case 0:
                    result = "支付成功。";
                    // Every branch skips the callback when weChatPay has not stored one, but the
                    // dialog text is still set.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
                    break;
                default:
                    result = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Fills a PayReq from the bean's fields. The appId argument is used only to create and
     * register the API object; the request carries the bean's appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayData, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = weChatPayData.appId;
        request.partnerId = weChatPayData.partnerId;
        request.prepayId = weChatPayData.prepayId;
        request.packageValue = weChatPayData.packageValue;
        request.nonceStr = weChatPayData.nonceStr;
        request.timeStamp = weChatPayData.timeStamp;
        request.sign = weChatPayData.sign;
        api.sendReq(request);
    }

    /**
     * Registers with the bean's appId, so registration and the request share one id.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayData, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayData.appId, true);
        api.registerApp(weChatPayData.appId);
        PayReq request = new PayReq();
        request.appId = weChatPayData.appId;
        request.partnerId = weChatPayData.partnerId;
        request.prepayId = weChatPayData.prepayId;
        request.packageValue = weChatPayData.packageValue;
        request.nonceStr = weChatPayData.nonceStr;
        request.timeStamp = weChatPayData.timeStamp;
        request.sign = weChatPayData.sign;
        api.sendReq(request);
    }

}
