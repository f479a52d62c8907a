/*
 * Shows WeChat payment results in a dialog layout and reports them to the caller's callback. Both
 * weChatPay overloads put a WeChatCallback into a static field, register an app id and send a
 * PayReq filled from a CommonWeChatPayBean. The SDK then opens this activity, and the intent
 * handed over in onCreate or onNewIntent is routed to onResp. For payment responses, onResp passes
 * the raw error code and a message to the callback and sets the dialog text. The activity stays
 * open until ok runs.
 */
package com.lm0613.lfx.wxapi;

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
     * Held as a field so that onNewIntent can reuse the instance made in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Found once here and updated by onResp.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * If this instance receives a new intent rather than being recreated, setIntent keeps
     * getIntent current and the SDK routes the new intent to onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * This is the only finish() call in the class, so the result dialog remains until it runs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Responses of types other than payment are only logged. The callback receives the SDK errCode
     * itself, not the 1, 2 or 3 used by the login entry activity.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as the cancel message, so the cancel branch keeps it, while the success
            // branch and the other-error branch replace it. Example: ERR_OK sets the text to
            // "支付成功。".
            String showMessage = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
                showMessage = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
                showMessage = "支付失败：其他异常。";
            }
            tvMsg.setText(showMessage);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback mWeChatCallback) {
        // Stores the callback for onResp, registers wxAppId, and sends a PayReq whose fields,
        // signature included, are copied as they are from the bean. Registration uses wxAppId,
        // while the request carries the bean's appId.
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;

        api.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback mWeChatCallback) {
        // Same as the overload above, except that the bean's appId is used both to register and in
        // the request.
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;

        api.sendReq(request);
    }
}
