/*
 * Launches WeChat Pay with server-prepared order data, shows the outcome in an alert-style layout
 * and reports it to a static callback. weChatPay saves the listener, registers the app id, fills a
 * PayReq from the bean's seven fields and sends it. WeChat then starts this activity; onCreate, or
 * onNewIntent for an existing instance, forwards the intent to mIWXAPI.handleIntent, which calls
 * onResp. onResp reacts only to pay responses, sends the raw errCode and a message to the callback
 * if one is stored, and shows the message until ok closes the screen.
 */
package com.nh.tp.wxapi;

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
 * 微信支付回调 Activity（WXPayEntryActivity 名称固定为此）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private TextView tvMsg;

    /**
     * Reused by onNewIntent, so onCreate must run first.
     */
    private IWXAPI mIWXAPI;
    public static WeChatCallback weChatCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // The title view comes from com.od.R; the layout and message view come from the app's R.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Built after the views are bound so tvMsg is set before any onResp; no signature-check
        // flag is passed.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Keeps getIntent() in step with the newest intent.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Shaped as an android:onClick handler; it just finishes.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result = "";
        // Non-pay responses change nothing on screen and reach no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The error code is passed through as is, e.g. 0 on success, -2 on cancel; each call
            // is skipped when no listener is stored.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                // For errCode -1 the callback gets "支付失败：其他异常。errCode:=-1"; the screen shows only
                // the text before the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 使用指定 appId 调起微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPayBean, WeChatCallback listener) {
        // Assigned before sendReq so the result has somewhere to go.
        weChatCallback = listener;
        // Registration uses the given appId, which may differ from the bean's appId placed in the
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        api.sendReq(req);
    }

    /**
     * APP端微信支付，微信支付SDK调起
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback listener) {
        // Registration and request share the bean's appId.
        weChatCallback = listener;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
        api.registerApp(wxPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        api.sendReq(req);
    }

}
