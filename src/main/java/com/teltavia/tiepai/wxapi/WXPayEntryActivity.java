/*
 * Sends WeChat payment requests and, when WeChat returns, reports the result both to a static
 * callback and as text on a small dialog-style screen. weChatPay saves the callback, registers the
 * app and sends a PayReq filled from the payment bean. WeChat's return reaches onCreate or
 * onNewIntent, each of which passes the intent to the SDK, which invokes onResp. Only pay-type
 * replies are acted on.
 */
package com.teltavia.tiepai.wxapi;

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
     * Filled by weChatPay and consulted by onResp; a null value only skips the callback, and the
     * screen text is still set.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Assigned before handleIntent runs below, since onResp sets the result text on it.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Lets a running instance handle a second result instead of ignoring it.
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        // Closes the result screen; nothing else in this class finishes the activity.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Replies of other types leave the screen showing only its layout text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Default doubles as the -2 message, so only the 0 and other branches reassign it.
            String str = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {//判断支付是否成功
                // The callback gets the errCode as is, unlike the 1/2/3 codes used by
                // WXEntryActivity.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                str = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                // For errCode -1 the callback message ends in "errCode:=-1"; the screen drops the
                // code.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                str = "支付失败：其他异常。";
            }
            tvMsg.setText(str);
        }
    }

    /**
     * The API is created and registered with the appId argument, while req.appId is copied from
     * payBean.
     */
    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean payBean, WeChatCallback call) {
        weChatCallback = call;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        msgApi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        msgApi.sendReq(req);
    }

    /**
     * Same as the overload above, with payBean.appId used for both registration and the request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean payBean, WeChatCallback call) {
        weChatCallback = call;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, payBean.appId, true);
        msgApi.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        msgApi.sendReq(req);
    }

}
