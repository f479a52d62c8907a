/*
 * Sends WeChat Pay requests and displays the payment result on a dialog-style screen, while also
 * passing it to a caller. Each static weChatPay overload saves the caller's WeChatCallback, fills
 * a PayReq from a CommonWeChatPayBean and sends it. WeChat's result intent arrives through
 * onCreate, or through onNewIntent when an instance exists, and handleIntent routes it to onResp.
 * onResp builds a message for the screen and the callback, and the screen closes only through ok.
 */
package com.solratix.oem.wxapi;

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
     * Links the static weChatPay calls to the activity instance that receives the result; each
     * call overwrites the stored callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the title and alert_message views looked up next; tvMsg is where
        // onResp shows its message.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Results are parsed with the app id from resources, not the id passed to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent keeps getIntent() current, and calling handleIntent again processes
        // a result sent to the running instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View to fit the click-handler signature; nothing else finishes this screen.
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
        // Other response types are skipped, so there is no callback and the message view is
        // unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Overwritten in every branch below.
            String s = "支付失败：您取消了当前支付。";
            // For example, errCode 0 gives back(0, success text) and -2 gives the cancel text,
            // while -1 displays the generic failure text and passes that text plus "errCode:=-1"
            // to the callback.
            if (resp.errCode == 0) {
                s = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, s);
            } else if (resp.errCode == -2) {
                s = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, s);
            } else {
                s = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, s + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(s);
        }
    }

    /**
     * The API object is created and registered with the appId argument, but the request carries
     * wxpayBean.appId; the next overload uses the bean's id throughout.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxpayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        // The fields are copied from the bean without change, so sign still matches the values it
        // covers.
        PayReq req = new PayReq();
        req.appId = wxpayBean.appId;
        req.partnerId = wxpayBean.partnerId;
        req.prepayId = wxpayBean.prepayId;
        req.packageValue = wxpayBean.packageValue;
        req.nonceStr = wxpayBean.nonceStr;
        req.timeStamp = wxpayBean.timeStamp;
        req.sign = wxpayBean.sign;
        wxapi.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean wxpayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxpayBean.appId, true);
        wxapi.registerApp(wxpayBean.appId);
        PayReq req = new PayReq();
        req.appId = wxpayBean.appId;
        req.partnerId = wxpayBean.partnerId;
        req.prepayId = wxpayBean.prepayId;
        req.packageValue = wxpayBean.packageValue;
        req.nonceStr = wxpayBean.nonceStr;
        req.timeStamp = wxpayBean.timeStamp;
        req.sign = wxpayBean.sign;
        wxapi.sendReq(req);
    }
}
