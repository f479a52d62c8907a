/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean and shows the outcome on a
 * dialog-style screen. Either weChatPay overload saves the caller's callback and sends a PayReq.
 * When WeChat returns, this activity's onCreate (or onNewIntent for a reused instance) passes the
 * intent to handleIntent, which calls onResp. Only pay responses are handled: WeChat's error code
 * goes to the callback unchanged, and a message stays on screen until ok finishes.
 */
package com.lantaza.zhihuiyunshang.wxapi;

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
     * Created in onCreate and reused by onNewIntent to handle later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Overwritten by each weChatPay call. Every use checks for null, so the on-screen result does
     * not depend on a callback being set.
     */
    public static WeChatCallback weChatCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent() current when the activity is brought back
        // rather than rebuilt.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity. The View parameter matches the click-handler form.
     */
    public void ok(View v) {
        finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-pay responses fall through without changing the screen.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as the cancel text, which the -2 branch passes to the callback unchanged.
            String msg = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {//成功
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                // Codes other than 0 and -2 show the generic failure. For example, -3 produces
                // back(-3, "支付失败：其他异常。errCode:=-3").
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:"+"=" + baseResp.errCode);
            }
            // The screen is not finished here, so the message stays visible.
            tvMsg.setText(msg);
        }
    }


    /**
     * The appId argument is used for creation and registration, while the request's appId is
     * copied from the bean.
     */
    public static void weChatPay(final Context mContext, String appId, CommonWeChatPayBean weChatPay, WeChatCallback mWxCallBack) {
        weChatCallback = mWxCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);
        final PayReq request = new PayReq();
        request.appId = weChatPay.appId;
        request.partnerId = weChatPay.partnerId;
        request.prepayId = weChatPay.prepayId;
        request.packageValue = weChatPay.packageValue;
        request.nonceStr = weChatPay.nonceStr;
        request.timeStamp = weChatPay.timeStamp;
        request.sign = weChatPay.sign;
        api.sendReq(request);
    }

    /**
     * Takes the app id only from the bean, using it to create the API, register and fill the
     * request.
     */
    public static void weChatPay(final Context mContext, CommonWeChatPayBean weChatPay, WeChatCallback mWxCallBack) {
        weChatCallback = mWxCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatPay.appId, true);
        api.registerApp(weChatPay.appId);
        final PayReq request = new PayReq();
        request.appId = weChatPay.appId;
        request.partnerId = weChatPay.partnerId;
        request.prepayId = weChatPay.prepayId;
        request.packageValue = weChatPay.packageValue;
        request.nonceStr = weChatPay.nonceStr;
        request.timeStamp = weChatPay.timeStamp;
        request.sign = weChatPay.sign;
        api.sendReq(request);
    }

}
