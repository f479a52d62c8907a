/*
 * Sends WeChat Pay requests and shows the outcome in an alert-style screen. A weChatPay overload
 * saves the callback in a static field and sends a PayReq filled from CommonWeChatPayBean. WeChat
 * then starts this activity; onCreate sets up the views and passes the intent to the SDK, and
 * onNewIntent does the same for later intents. onResp handles pay responses only, showing a
 * message and giving the callback the raw errCode plus text. The screen closes only through ok.
 */
package com.zx0406.zxc.wxapi;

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
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created once in onCreate and reused by onNewIntent for redelivered intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Checked for null before each call in onResp; set by the weChatPay overloads.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Runs after the views are looked up, so tvMsg is ready when handleIntent triggers onResp.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before it is handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Has a View-click signature; it is the only way this activity finishes.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        //支付回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String mTitle;
            // 0 is success and -2 is user cancel. Any other code, such as -1, shows "支付失败：其他异常。"
            // and sends the callback that text with "errCode:=-1" appended.
            if (resp.errCode == 0) {
                mTitle = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {

                mTitle = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                mTitle = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(mTitle);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId,
                                 CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
        // Registers with the appId argument while the request uses the bean's appId, so the two
        // can differ.
        weChatCallback = callback;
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
        api.sendReq(req);//拉起微信支付
    }

    /**
     * Uses wxPayBean.appId for creation, registration and the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
        weChatCallback = callback;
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
        api.sendReq(req);//拉起微信支付
    }
}
