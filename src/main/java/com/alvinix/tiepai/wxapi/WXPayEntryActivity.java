/*
 * Sends a WeChat Pay request built from a pay bean and shows the outcome on a dialog-style screen.
 * weChatPay stores the caller's callback, registers the app id, copies the bean's order fields
 * into a PayReq and sends it. WeChat then opens this activity, or delivers a new intent to a
 * running one, and the SDK passes the response to onResp. onResp reports the raw errCode to the
 * callback and writes a result message into the layout's message view.
 */
package com.alvinix.tiepai.wxapi;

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
     * Each weChatPay call replaces this static callback, so only the latest payment's caller hears
     * the result.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Kept in a field so onNewIntent can reuse the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Takes a View so it can serve as a click handler. It only closes the screen.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * The API object is created and registered with wxAppId, while the request's appId comes from
     * the bean.
     */
    public static void weChatPay(Context activity, String wxAppId, CommonWeChatPayBean bean, WeChatCallback weChatCallback0) {
        weChatCallback = weChatCallback0;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        api.registerApp(wxAppId);

        // Fields are copied unchanged; nothing here builds or checks the signature.
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }

    /**
     * Uses the bean's appId both for the API object and for the request.
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean payBean, WeChatCallback weChatCallback0) {
        weChatCallback = weChatCallback0;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payBean.appId, true);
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

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Anything else leaves the screen unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Defaults to the cancel message, so case -2 keeps it without assigning.
            String msg = "支付失败：您取消了当前支付。";
            switch (resp.errCode) {
                case 0: {
                    msg = "支付成功。";
                    weChatCallback.back(resp.errCode, "支付成功。");
                    break;
                }
                case -2: {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    break;
                }
                default: {
                    msg = "支付失败：其他异常。";
                    // The callback gets the raw errCode. For example, errCode -1 reports -1 with a
                    // failure text ending in errCode:=-1.
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
                }
            }
            tvMsg.setText(msg);
        }
    }
}
