/*
 * Sends WeChat Pay requests and shows their outcome on a dialog-style screen. weChatPay stores the
 * caller's WeChatCallback in a static field, copies the order fields from a CommonWeChatPayBean
 * into a PayReq and sends it. WeChat then starts this activity, whose onCreate or onNewIntent
 * hands the intent to the SDK, which calls onResp. onResp reports the payment error code and a
 * message to the callback and writes the message into the dialog, which stays open until ok runs.
 */
package com.dallevio.tiepai.wxapi;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * setIntent keeps getIntent current, and handleIntent lets a result delivered to an instance
     * that is already running reach onResp as well.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are ignored, with no callback and no text. The callback receives
        // WeChat's own code: 0 for success, -2 for cancel, and anything else for failure.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // For errCode -1, the callback gets "支付失败：其他异常。errCode:=-1", while the dialog
                // shows the message without the code suffix.
                weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * Takes a View, the signature Android uses for a layout onClick handler. The activity does not
     * finish on its own after a result.
     */
    public void ok(View view) {
        finish();
    }

    public static WeChatCallback weChatCallback;

    /**
     * Creates and registers the API with the appID argument, while the request itself carries
     * payBean.appId, so the two values come from separate sources.
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean payBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        //IWXAPI是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        //将该app注册到微信
        api.registerApp(appID);
        final PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }


    /**
     * Uses payBean.appId both to create and register the API and inside the request, so the bean
     * alone decides the app id.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        //IWXAPI是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        //将该app注册到微信
        api.registerApp(payBean.appId);
        final PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
