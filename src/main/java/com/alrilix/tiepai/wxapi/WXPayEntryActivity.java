/*
 * Starts WeChat payments and shows their outcome. weChatPay stores the caller's callback in a
 * static field, builds a PayReq from a CommonWeChatPayBean and sends it through the SDK. WeChat
 * then opens this activity, which shows a result dialog layout and hands the intent to the SDK. In
 * onResp the activity writes a message and passes the raw SDK error code plus a text to the
 * callback. The screen stays open until ok is called.
 */
package com.alrilix.tiepai.wxapi;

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
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * A single static slot that each weChatPay call overwrites.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById runs, or both lookups return null.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the app id from resources, whatever id the payment was sent with.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result when this activity is reused instead
        // of recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler. It is the only place where this activity
     * finishes itself.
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
        // Non-payment responses are ignored and leave the message text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String errorMsg = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                errorMsg = "支付成功。";
                // The callback receives the SDK's own code, so success arrives as ERR_OK (0), not
                // the 1 used by the login flow.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                errorMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                errorMsg = "支付失败：其他异常。";
                // Any other code is appended to the callback text; for example, a code of -5 ends
                // the text with errCode:=-5.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(errorMsg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload creates and registers the API with the given appId, while the request
        // itself still carries bean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        // All seven fields are copied unchanged from the bean, and no signing or checking happens
        // here.
        request.sign = bean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Works the same as the overload above, but the bean's appId is also used to create and
        // register the API.
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }
}
