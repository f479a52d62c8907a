/*
 * Displays the result of a WeChat Pay request and relays it to a static callback. weChatPay saves
 * the callback, registers an app id and sends a PayReq whose fields are copied one by one from the
 * payment bean. When the result comes back, onCreate, or onNewIntent for a reused instance, passes
 * the intent to the SDK, and onResp writes a message into the dialog and calls the callback with
 * the unchanged WeChat error code.
 */
package com.daltaren.tp.wxapi;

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
     * Built once in onCreate and used again by onNewIntent, so a later intent relies on onCreate
     * having run first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // The id is taken from the string resource, not from the weChatPay argument.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent consistent with the result now being
        // dispatched.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its signature fits a layout click handler, and it only finishes the activity.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay results change the dialog or reach the callback. Other types are just logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The code is passed through unchanged: 0 means success and -2 cancel, and everything
            // else goes to default. For example, -1 shows the generic failure text, while the
            // callback gets that text followed by "errCode:=-1". The null checks let the screen
            // update even without a callback.
            switch (resp.errCode) {
                case 0:
                    msg = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
                    break;
                case -2:
                    msg = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
                    break;
                default:
                    msg = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                    break;
            }
            // msg is assigned in every branch, so its empty initial value never appears.
            tvMsg.setText(msg);
        }
    }

    /**
     * Shared by both weChatPay overloads and onResp. A later payment call replaces an earlier
     * callback.
     */
    public static WeChatCallback weChatCallback;

    /**
     * @param commonWeChatPayBean 微信支付请求
     */
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Saved before sending, since a different activity instance handles the result.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        // The argument id is registered, but req.appId comes from the bean. Nothing compares the
        // two.
        api.registerApp(wx_appid);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }


    /**
     * @param commonWeChatPayBean 微信支付请求
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Here the bean's appId is used for both registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }
}
