/*
 * Sends WeChat payment requests and displays the outcome. weChatPay saves the caller's callback,
 * copies a CommonWeChatPayBean into a PayReq and sends it. When WeChat returns, this activity
 * shows a dialog layout and hands the intent to handleIntent, both on creation and on each new
 * intent, which leads to onResp. onResp handles payment responses only: it reports the raw error
 * code and a message to the callback if one is set, and writes a shorter message into the dialog,
 * which closes through ok.
 */
package com.ixvetec.tp.wxapi;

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

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Built once in onCreate; onNewIntent reuses it for any later result delivered to the same
     * activity.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay before the request; onResp skips it when it is null, for example when a
     * payment result arrives after a process restart.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Looked up before handleIntent, because onResp sets its text during that call.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() returns the newest one before the SDK
        // parses it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Closes the result screen; the View argument is not read.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Any other response type is ignored, so the dialog keeps the text from the layout.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The message starts as the cancel text, so errCode -2 (ERR_USER_CANCEL in the SDK)
            // keeps it. The callback gets the raw code rather than a 1/2/3 status. For example,
            // errCode -3 falls to the last branch: the callback gets back(-3,
            // "支付失败：其他异常。errCode:=-3") and the dialog shows "支付失败：其他异常。".
            if (baseResp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                msg = "支付失败：其他异常。";
            }
            // Runs whether or not a callback was set, so the user sees the result either way.
            tvMsg.setText(msg);
        }
    }

    //微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data, WeChatCallback callback) {
        // Creates and registers the API with the appId argument but puts data.appId into the
        // request, so the two ids may differ. The next overload uses data.appId throughout.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        PayReq request = new PayReq();
        // Each PayReq field is copied as is from the bean, which must already hold the sign and
        // the other values; nothing here computes them.
        request.appId = data.appId;
        request.partnerId = data.partnerId;
        request.prepayId = data.prepayId;
        request.packageValue = data.packageValue;
        request.nonceStr = data.nonceStr;
        request.timeStamp = data.timeStamp;
        request.sign = data.sign;
        wxapi.sendReq(request);
    }

    /**
     * Same as the overload above, with data.appId used to create and register the API as well as
     * in the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, data.appId, true);
        wxapi.registerApp(data.appId);
        PayReq request = new PayReq();
        request.appId = data.appId;
        request.partnerId = data.partnerId;
        request.prepayId = data.prepayId;
        request.packageValue = data.packageValue;
        request.nonceStr = data.nonceStr;
        request.timeStamp = data.timeStamp;
        request.sign = data.sign;
        wxapi.sendReq(request);
    }
}
