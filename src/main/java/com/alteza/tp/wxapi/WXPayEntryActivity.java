/*
 * Shows the WeChat Pay result in a dialog-style screen and passes it to a stored callback. The
 * weChatPay overloads store the callback statically, register the app, copy each field of a
 * CommonWeChatPayBean into a PayReq and send it. WeChat then starts this activity: onCreate or
 * onNewIntent passes the intent to the SDK, which calls onResp. onResp turns the pay error code
 * into a message, which it both shows and passes on. Unlike the login activity, the callback gets
 * the raw WeChat error code, so 0 means success here.
 */
package com.alteza.tp.wxapi;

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
     * Kept as a field because onNewIntent reuses the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView mTitle = findViewById(com.od.R.id.title);
        mTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the latest result intent when WeChat delivers to an activity
        // that already exists.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 确定按钮点击事件
     */
    public void ok(View view) {
        // The activity stays open after onResp; it closes only here, from the confirm button.
        finish();
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type leave the message view unchanged and make no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;
            // Only 0 (success) and -2 (user cancelled) are told apart. Any other code, for example
            // -1, shows the generic failure text, while the callback message also carries
            // "errCode:=-1".
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");

            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }

            tvMsg.setText(result);

        }
    }


    /**
     * This overload registers the given app id, but the request's appId still comes from the bean.
     */
    public static void weChatPay(Context app, String appys, CommonWeChatPayBean payBean, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(app, appys, true);
        api.registerApp(appys);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    /**
     * This overload uses the bean's appId for both registration and the request.
     */
    public static void weChatPay(Context app, CommonWeChatPayBean payBean, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(app, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }
}
