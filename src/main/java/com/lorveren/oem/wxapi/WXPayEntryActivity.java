/*
 * Starts WeChat Pay and displays the result on a small dialog-style screen. weChatPay saves the
 * caller's callback in the static weChatCallback and sends a PayReq filled from the order bean.
 * WeChat then opens this activity; onCreate, or onNewIntent for a running instance, hands the
 * intent to the SDK, which calls onResp. onResp passes the raw errCode and a message to the
 * callback when one is set, and always writes the message into the dialog. The screen stays until
 * ok is called.
 */
package com.lorveren.oem.wxapi;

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

    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Static and overwritten by every weChatPay call; it is null until one runs, and onResp then
     * only shows the result on screen.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Responses are decoded with the wx_appid resource, whatever app id was given to
        // weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent; handleIntent then feeds this
        // response to the screen already showing.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View-argument shape of a layout onClick handler; onResp never finishes, so this is
     * how the screen closes.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of any other type are ignored, leaving the dialog text as it was.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The SDK errCode reaches the callback unchanged (0 success, -2 cancel, anything else
            // failure), unlike the 1/2/3 codes used for login; e.g. errCode -1 sends the generic
            // failure text followed by "errCode:=-1", while the dialog shows only the text.
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            // The dialog is updated whether or not a callback was set, so the user always sees the
            // outcome of a pay response.
            tvMsg.setText(msg);
        }
    }

    /**
     * The wxAppId argument only creates and registers the API; the request's appId is taken from
     * the bean, so the two can differ.
     */
    public static void weChatPay(Context mContext, String wxAppId, CommonWeChatPayBean mCommonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
        api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = mCommonWeChatPayBean.appId;
        req.partnerId = mCommonWeChatPayBean.partnerId;
        req.prepayId = mCommonWeChatPayBean.prepayId;
        req.packageValue = mCommonWeChatPayBean.packageValue;
        req.nonceStr = mCommonWeChatPayBean.nonceStr;
        req.timeStamp = mCommonWeChatPayBean.timeStamp;
        req.sign = mCommonWeChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * Same request as the overload above, except the bean's appId is used both to register the API
     * and in the request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean mCommonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mCommonWeChatPayBean.appId, true);
        api.registerApp(mCommonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = mCommonWeChatPayBean.appId;
        req.partnerId = mCommonWeChatPayBean.partnerId;
        req.prepayId = mCommonWeChatPayBean.prepayId;
        req.packageValue = mCommonWeChatPayBean.packageValue;
        req.nonceStr = mCommonWeChatPayBean.nonceStr;
        req.timeStamp = mCommonWeChatPayBean.timeStamp;
        req.sign = mCommonWeChatPayBean.sign;
        api.sendReq(req);
    }
}
