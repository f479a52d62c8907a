/*
 * Launches WeChat payments and displays their result. weChatPay saves the caller's callback in a
 * static field, registers the app id and sends a PayReq copied field by field from a
 * CommonWeChatPayBean. Returning intents reach handleIntent through onCreate or onNewIntent, and
 * it calls onResp. onResp passes the SDK error code and a message to the callback when one is
 * stored, then writes a summary into the dialog, which remains open until ok finishes it.
 */
package com.ralmeren.tp.wxapi;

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
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * One callback shared by all weChatPay calls; the newest one receives the next payment result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tv_title = findViewById(com.od.R.id.title);
        tv_title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // The receiving API is built from the wx_appid resource rather than from the id passed to
        // weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the activity receives a new intent, that intent replaces the old one and is handled
        // again, so a new payment result refreshes the message.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter matches what Android needs for XML onClick handlers. The user dismisses
     * this screen, unlike the login entry activity, which closes itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are ignored and leave the message text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // The callback gets the SDK error code unchanged, not the 1/2/3 statuses of
            // WXEntryActivity, and each branch skips it when none is stored. For example, a code
            // of -1 sends a message ending "errCode:=-1", while the screen shows only the generic
            // failure text.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                result = "支付成功。";
            } else {
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    result = "支付失败：您取消了当前支付。";
                } else {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    result = "支付失败：其他异常。";
                }
            }
            tvMsg.setText(result);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * The given appId is used to create and register the API, while every request field, appId
     * included, is copied from the bean. The callback is set before sending so it is ready for the
     * reply.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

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
     * Builds the same request as the overload above, but takes the bean's appId for creating and
     * registering the API as well.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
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
