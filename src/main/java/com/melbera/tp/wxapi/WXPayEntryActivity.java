/*
 * Sends WeChat payment requests and displays the outcome in a small result dialog. Each weChatPay
 * overload saves a callback in the static weChatCallback, fills a PayReq from a
 * CommonWeChatPayBean and sends it. When WeChat answers, this activity is started or receives a
 * new intent, and the SDK invokes onResp. For payment replies only, onResp reports the raw error
 * code with a message to the callback and writes matching text into the dialog.
 */
package com.melbera.tp.wxapi;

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
     * Held as a field because onNewIntent reuses the instance created in onCreate.
     */
    private IWXAPI iWXAPI;

    private TextView tvMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and message views come from the alert_dialog layout. tvMsg is looked up before
        // handleIntent, because onResp sets its text.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Built from the resource app id, without the signature flag, independent of the id
        // weChatPay used.
        iWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        iWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest reply before it is handled.
        setIntent(intent);
        iWXAPI.handleIntent(intent, this);
    }

    /**
     * Accepts a View so it can act as a click handler; it just closes the dialog.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Replies that are not payments are ignored: no callback and no text change.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // Every case below, default included, overwrites this, so the initial value is never
            // displayed.
            String text = "支付失败：您取消了当前支付。";
            switch (baseResp.errCode) {

                case 0:
                    if (weChatCallback != null) {
                        // The raw SDK code is passed on, so callers see 0 or -2, not the 1/2/3
                        // status of WXEntryActivity.
                        weChatCallback.back(baseResp.errCode, "支付成功。");
                    }
                    text = "支付成功。";
                    break;
                case -2:
                    if (weChatCallback != null) {
                        weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                    }
                    text = "支付失败：您取消了当前支付。";
                    break;
                default:
                    if (weChatCallback != null) {
                        // The numeric code appears only in the callback message. For example, -1
                        // yields a message ending in errCode:=-1, while the dialog shows generic
                        // text.
                        weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    }
                    text = "支付失败：其他异常。";
            }
            tvMsg.setText(text);
        }

    }

    /**
     * Set by weChatPay; it is null if the activity receives a payment reply in a process where
     * weChatPay never ran, and the result is then only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 使用指定的 AppID 发起微信支付
     *
     * @param context
     * @param wxAppId
     * @param wxPayBean
     * @param callback
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
        // The API is created and registered with wxAppId, while req.appId is taken from the bean,
        // so they may differ.
        weChatCallback = callback;
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxApi.registerApp(wxAppId);

        // Fields are copied unchanged from the bean. The sign is not computed here, so it must
        // already match the other values.
        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        wxApi.sendReq(req);
    }

    /**
     * 使用支付参数中的 AppID 发起微信支付
     *
     * @param context
     * @param wxPayBean
     * @param callback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
        // Uses the bean's appId for creating the API, registering it and filling the request.
        weChatCallback = callback;
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
        wxApi.registerApp(wxPayBean.appId);

        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        wxApi.sendReq(req);
    }
}
