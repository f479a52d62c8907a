/*
 * Starts WeChat Pay and presents the outcome in a dialog. weChatPay keeps the caller's callback in
 * a static field and sends a PayReq filled from a CommonWeChatPayBean. The SDK later delivers the
 * result through onCreate or onNewIntent to onResp. onResp forwards WeChat's error code to the
 * callback and sets the dialog message, which stays shown until ok runs.
 */
package com.jl0408.jyl.wxapi;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Stored as a field so that onNewIntent can reuse it for later intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent first keeps getIntent current. The new pay result then rewrites the
        // dialog message of this instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Dismisses the dialog without any further callback.
     */
    public void ok(View view){
        finish();
    }

    /**
     * Set by weChatPay; a pay response that arrives before that call only shows the dialog.
     */
    public static WeChatCallback weChatCallback;
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses other than pay results are ignored, leaving the dialog message as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { //微信支付结果
            String msg = "支付失败：您取消了当前支付。";
            // The raw errCode goes to the callback: 0 success, -2 cancel, and any other code
            // failure. For example, -3 gives the dialog the generic failure text and gives the
            // callback that text plus errCode:=-3.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * The appId argument decides which API instance registers and sends. The PayReq's appId is
     * still taken from payBean, with all seven fields copied unchanged.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    /**
     * Same as the overload above, except that payBean.appId also picks the API instance.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
