/*
 * Sends a WeChat Pay order and shows the outcome on a dialog-style screen. Each weChatPay overload
 * stores the caller's callback in a static field, fills a PayReq from a CommonWeChatPayBean,
 * registers the app id and sends the request. WeChat returns through an intent that reaches
 * onCreate, or onNewIntent if the activity is already running. Either way the intent goes to the
 * SDK, which calls onResp. onResp passes the raw error code and a message to the callback and
 * shows a short result line, and the user closes the screen through ok.
 */
package com.obtatec.tp.wxapi;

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
     * Written by both weChatPay overloads; only the last payment's callback is kept.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created once in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Created after tvMsg is set, because handling the intent can call onResp, which writes to
        // tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the latest payment result instead of the first intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has a click-handler signature and simply closes the dialog.
     */
    public void ok(View view) {
        finish();
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; any other type leaves the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;
            // The SDK's ERR_OK is 0 and ERR_USER_CANCEL is -2. The code goes to the callback
            // unmapped. For example, -1 falls to the last branch and sends
            // "支付失败：其他异常。errCode:=-1".
            if (resp.errCode == 0) {
                result = "支付成功。";
                // The callback is null if weChatPay was never called in this process; the result
                // is then only shown on screen.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");

            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);

            }
            // The dialog shows the short message without the numeric code.
            tvMsg.setText(result);
        }
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        // Set before the request is sent so that onResp finds this callback.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api1 = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api1.registerApp(wx_appid);

        PayReq request = new PayReq();

        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        // The bean's fields are copied unchanged into the request.
        request.sign = payBean.sign;
        api1.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        // Same as the other overload, but the app id is taken from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api1 = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api1.registerApp(payBean.appId);

        PayReq request = new PayReq();

        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api1.sendReq(request);
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
