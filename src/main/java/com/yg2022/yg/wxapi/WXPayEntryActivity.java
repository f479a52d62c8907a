/*
 * Starts WeChat Pay and shows its result on an alert layout. weChatPay keeps the caller's
 * WeChatCallback in a static field and sends a PayReq filled from a CommonWeChatPayBean. WeChat
 * then opens this Activity, and onCreate or onNewIntent gives the intent to the SDK, which calls
 * onResp. onResp reports the raw SDK errCode and a message to any stored callback and shows the
 * message until ok closes the screen.
 */
package com.yg2022.yg.wxapi;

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

    private TextView tvMsg;
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay; onResp checks it for null each time, so a reply with no stored callback
     * only updates the text.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused, and handleIntent
        // then processes the new result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the screen; the View parameter is unused.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only pay replies are handled; other reply types are logged and otherwise ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // The errCode goes to the callback as is: 0 is success, -2 is cancel, and anything
            // else is failure. For example, -1 sends the message with errCode:=-1 appended, while
            // tvMsg shows only the shorter text.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);

            } else if (resp.errCode == -2){
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);

            }

            tvMsg.setText(result);
        }

    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        PayReq req = new PayReq();

        // All request fields come from the bean. appId is the bean's even though the API was
        // registered with wxAppId.
        req.appId					= commonWeChatPayBean.appId;
        req.partnerId				= commonWeChatPayBean.partnerId;
        req.prepayId				= commonWeChatPayBean.prepayId;
        req.packageValue			= commonWeChatPayBean.packageValue;
        req.nonceStr				= commonWeChatPayBean.nonceStr;
        req.timeStamp				= commonWeChatPayBean.timeStamp;
        req.sign					= commonWeChatPayBean.sign;

        api.sendReq(req);

    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // Uses the bean's appId to create and register the API as well as for the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq req = new PayReq();

        req.appId					= commonWeChatPayBean.appId;
        req.partnerId				= commonWeChatPayBean.partnerId;
        req.prepayId				= commonWeChatPayBean.prepayId;
        req.packageValue			= commonWeChatPayBean.packageValue;
        req.nonceStr				= commonWeChatPayBean.nonceStr;
        req.timeStamp				= commonWeChatPayBean.timeStamp;
        req.sign					= commonWeChatPayBean.sign;

        api.sendReq(req);

    }
}
