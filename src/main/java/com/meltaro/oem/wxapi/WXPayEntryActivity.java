/*
 * Sends WeChat Pay requests and displays their result on a dialog-style screen. weChatPay stores
 * the caller's callback statically and sends a PayReq filled from a CommonWeChatPayBean. On
 * return, the SDK launches this activity, which titles the screen "支付结果" and passes its intent to
 * handleIntent, so that onResp informs the stored callback and fills in the message. A new intent
 * delivered to the running instance goes through onNewIntent into the same handler. The screen
 * remains until ok finishes it.
 */
package com.meltaro.oem.wxapi;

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
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Unlike the API in weChatPay, this one is created without the signature-check argument.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the intent that was just handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the result screen. Its View parameter fits Android's signature for click handlers
     * named in a layout.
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
        // Only responses of the pay type are acted on. Other types leave the text and the callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int result;
            String msg;
            // The callback receives the raw errCode rather than WXEntryActivity's 1/2/3 scheme: 0
            // is success, -2 is cancel, and other values are passed on. For example, -1 yields
            // "支付失败：其他异常。errCode:=-1", while the screen shows the message without the code.
            if (resp.errCode == 0) {
                result = resp.errCode;
                weChatCallback.back(result, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                result = resp.errCode;
                weChatCallback.back(result, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                result = resp.errCode;
                weChatCallback.back(result, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        // The appId argument is used to create and register the API, while the request sends
        // bean.appId.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);

        // Every PayReq field is copied from the bean as given, with no signing done here.
        final PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        // Here the bean's appId serves both for registration and inside the request.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        msgApi.registerApp(bean.appId);

        final PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;

        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }
}
