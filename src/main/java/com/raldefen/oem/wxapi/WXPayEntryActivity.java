/*
 * Launches a WeChat payment and displays the result. Both weChatPay overloads copy the bean's
 * payment fields into a PayReq, save the callback in the shared static field and send the request.
 * WeChat then opens this activity, which shows a dialog layout and forwards the intent to the SDK.
 * onResp sets the dialog message and passes the raw error code to the callback when one is
 * present. The activity remains until ok runs.
 */
package com.raldefen.oem.wxapi;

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
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static WeChatCallback weChatCallback;
    /**
     * Held so that onNewIntent can hand later results to the same instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // onResp writes the result into this view; the title comes from a different resource
        // class.
        tvMsg = findViewById(R.id.alert_message);
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns the latest result, then processes it as
        // onCreate does.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter lets it serve as a click handler; nothing else here finishes the
     * activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are ignored, leaving the dialog text and callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            if (resp.errCode == 0) {//支付成功
                msg = "支付成功。";
                // The SDK error code reaches the callback as is, for example 0 here or -2 on
                // cancel. Without a stored callback only the dialog changes.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");

            } else if (resp.errCode == -2) {//取消支付
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                // For other codes, such as -1, the code is added to the callback message but not
                // shown in the dialog.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }

    }


    /**
     * The given appId creates and registers the API, while the request uses the bean's appId, so
     * the two may differ.
     */
    public static void weChatPay(Context ctx, String appId, CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(ctx, appId, true);
        mIWXAPI.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = wechatPayBean.appId;
        req.partnerId = wechatPayBean.partnerId;
        req.prepayId = wechatPayBean.prepayId;
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp;
        req.sign = wechatPayBean.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * Like the overload above, but the bean's appId serves for creating, registering and the
     * request.
     */
    public static void weChatPay(Context ctx, CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(ctx, wechatPayBean.appId, true);
        mIWXAPI.registerApp(wechatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wechatPayBean.appId;
        req.partnerId = wechatPayBean.partnerId;
        req.prepayId = wechatPayBean.prepayId;
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp;
        req.sign = wechatPayBean.sign;
        mIWXAPI.sendReq(req);
    }


}
