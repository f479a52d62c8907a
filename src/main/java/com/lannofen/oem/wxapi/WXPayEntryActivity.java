/*
 * Starts a WeChat payment and displays the result. weChatPay puts the caller's callback in the
 * static field, builds a PayReq from the CommonWeChatPayBean and sends it. WeChat later opens this
 * activity, which shows a result dialog and lets the SDK deliver the response to onResp. onResp
 * passes the errCode to the callback and sets the dialog text. ok closes the activity.
 */
package com.lannofen.oem.wxapi;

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
public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {
    /**
     * Reused by onNewIntent when a new result intent reaches an activity that is already running.
     */
    private IWXAPI mIWXAPI; //IWXAPI 是第三方app和微信通信的openapi接口
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Must be found before handleIntent runs, since onResp sets this view's text during
        // delivery.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivered intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are ignored and leave the dialog text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
           String result= "支付失败：您取消了当前支付。";
            // The raw errCode goes to the callback: 0 for success and -2 for cancel. Any other
            // code, e.g. -1, also appends the code to the callback message, while the dialog text
            // stays generic.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Registration uses wxAppId here, but the request's appId comes from the bean.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        msgApi.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        msgApi.sendReq(req);
    }

    /**
     * Uses bean.appId both to register and inside the PayReq.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        msgApi.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        msgApi.sendReq(req);
    }
}
