/*
 * Starts WeChat payments and shows their outcome in a dialog-styled activity. weChatPay stores the
 * caller's callback in a static field and sends a PayReq built from a CommonWeChatPayBean. WeChat
 * then opens this activity. onCreate passes the intent to the SDK, or onNewIntent does so when the
 * activity is reused, and the SDK calls onResp. onResp reports WeChat's raw error code and a text
 * to the callback, writes the text into the dialog, and leaves the activity open until ok runs.
 */
package com.prividex.tiepairj.wxapi;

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
     * Set by weChatPay; a later payment request replaces it, and onResp skips the callback if it
     * was never set.
     */
    public static WeChatCallback weChatCallback;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tvMsg is looked up before handleIntent is called because onResp writes into it. The
        // title id comes from com.od.R rather than from this package's R.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Kept in a field so onNewIntent can reuse it for intents delivered to this same instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one the
        // activity was created with.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Takes a single View, the signature an XML onClick handler needs. It is the only code in this
     * class that finishes the activity.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) { }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; any other type leaves the dialog text and the
        // callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String message = "支付失败：您取消了当前支付。";
            // The callback gets WeChat's own code, not the 1/2/3 scheme of WXEntryActivity: 0
            // means success and -2 means cancelled. Any other code, for example -1, gets the
            // generic failure text with the code appended ("支付失败：其他异常。errCode:=-1"), while the
            // dialog shows the text without the code.
            if (resp.errCode == 0) {
                message = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else if (resp.errCode == -2) {
                message = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else {
                message = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message + "errCode:=" + resp.errCode);
            }

            tvMsg.setText(message);
        }
    }


    /**
     * Creates and registers the API with AppKey, while the PayReq's appId comes from the bean. The
     * seven request fields are copied from the bean unchanged.
     */
    public static void weChatPay(Context context, String AppKey, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppKey, true);
        api.registerApp(AppKey);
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
     * Works like the overload above, but uses the bean's appId both to create and register the API
     * and inside the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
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
