/*
 * Sends WeChat payment requests and shows their result in a small dialog, while also passing that
 * result to a shared WeChatCallback. weChatPay stores the callback, copies the order fields from a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this activity, which builds
 * the dialog and lets the SDK deliver the reply to onResp. onResp writes a message for the outcome
 * into the dialog and calls the callback with the raw error code. The user closes the dialog
 * through ok.
 */
package com.yb2020.xkh.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

/**
 * 微信支付结果返回
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatPay and overwritten on every call. A payment result that arrives before any
     * call is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message view is looked up before handleIntent below, because onResp writes into
        // tvMsg and can run from that call.
        setContentView(R.layout.alert_dialog);
        TextView tv = findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // The client is kept in a field so that onNewIntent can reuse it for later intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. handleIntent then runs onResp again,
        // so a later result replaces the text in the open dialog.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the dialog. The View parameter gives it the form of a click handler, and onResp
     * itself never finishes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only replies of type 5 are handled; a reply of any other type leaves the dialog text and
        // the callback untouched.
        if (resp.getType() == 5) {
            String tvMegStr = "支付失败：其他异常。";

            // The callback gets the raw error code, not the 1/2/3 scheme of WXEntryActivity: 0 is
            // treated as success, -2 as a cancelled payment, and any other value as failure.
            // Example: errCode -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while the dialog
            // shows the text without the code.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                tvMegStr = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                tvMegStr = "支付失败：您取消了当前支付。";
            } else {
                tvMegStr = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(tvMegStr);

        }
    }


    /**
     * Requests arriving from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }


    /**
     * 调用订阅号支付
     *
     * @param context        Context
     * @param appId          appId
     * @param wxData         启动参数
     * @param weChatCallback 支付回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxData, WeChatCallback weChatCallback) {
        // Stored before sending, so onResp can reach this caller's callback.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The separate appId is used to create and register the client, while the request itself
        // still carries wxData.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = wxData.appId;
        request.partnerId = wxData.partnerId;
        request.prepayId = wxData.prepayId;
        request.packageValue = wxData.packageValue;
        request.nonceStr = wxData.nonceStr;
        request.timeStamp = wxData.timeStamp;
        request.sign = wxData.sign;
        api.sendReq(request);
    }


    /**
     * 调用订阅号支付
     *
     * @param context        Context
     * @param wxData         启动参数
     * @param weChatCallback 支付回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxData, WeChatCallback weChatCallback) {
        // This overload uses wxData.appId for the client, the registration and the request alike.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxData.appId, true);
        api.registerApp(wxData.appId);
        PayReq request = new PayReq();
        request.appId = wxData.appId;
        request.partnerId = wxData.partnerId;
        request.prepayId = wxData.prepayId;
        request.packageValue = wxData.packageValue;
        request.nonceStr = wxData.nonceStr;
        request.timeStamp = wxData.timeStamp;
        request.sign = wxData.sign;
        api.sendReq(request);
    }


}
