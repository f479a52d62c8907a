/*
 * Starts a WeChat payment and displays the outcome on a dialog-style screen. A static weChatPay
 * overload saves the callback in a shared static field, fills a PayReq from a CommonWeChatPayBean
 * and sends it. When WeChat opens this activity, it sets up its views, hands the intent to the SDK
 * and receives onResp. Payment responses update the message text and forward the raw error code to
 * the callback. The screen closes only when ok runs.
 */
package com.valdeto.tp.wxapi;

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
     * Held as a field so that onNewIntent can reuse the instance built in onCreate.
     */
    private IWXAPI mIWXAPI;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The views are looked up first, so tvMsg is assigned before any response is processed.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent and handling it again lets an already running instance show a later
        // payment result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits the signature Android requires for an XML onClick handler, and this
     * method is how the screen closes.
     */
    public void ok(View v) {
        this.finish();
    }

    private TextView tvMsg;

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String errorStr;
        // Responses that are not payments change nothing and call no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback receives the code unchanged: 0 for success, -2 for a user cancel, and
            // any other code, for example -1, with a message ending in errCode:=-1.
            if (resp.errCode == 0) {
                errorStr = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
            } else if (resp.errCode == -2) {
                errorStr = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                errorStr = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(errorStr);
        }
    }

    /**
     * 调起微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean wxBean,
                                 WeChatCallback weChatCallback) {
        // wxAppId is used to create and register the API, but payReq.appId is still taken from the
        // bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI napi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        napi.registerApp(wxAppId);

        // Every field is copied from the bean unchanged. No value is computed or signed here, so
        // sign must already agree with the rest.
        PayReq payReq = new PayReq();
        payReq.appId = wxBean.appId;
        payReq.partnerId = wxBean.partnerId;
        payReq.prepayId = wxBean.prepayId;
        payReq.packageValue = wxBean.packageValue;
        payReq.nonceStr = wxBean.nonceStr;// 随机数
        payReq.timeStamp = wxBean.timeStamp;// 时间戳
        payReq.sign = wxBean.sign;
        napi.sendReq(payReq);
    }

    /**
     * 调起微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // The bean's appId serves both for registration and for the request itself.
        IWXAPI napi = WXAPIFactory.createWXAPI(context, wxBean.appId, true);
        napi.registerApp(wxBean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = wxBean.appId;
        payReq.partnerId = wxBean.partnerId;
        payReq.prepayId = wxBean.prepayId;
        payReq.packageValue = wxBean.packageValue;
        payReq.nonceStr = wxBean.nonceStr;// 随机数
        payReq.timeStamp = wxBean.timeStamp;// 时间戳
        payReq.sign = wxBean.sign;
        napi.sendReq(payReq);
    }
}
