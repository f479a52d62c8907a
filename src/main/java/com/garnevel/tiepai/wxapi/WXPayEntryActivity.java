/*
 * Shows the result of a WeChat payment in a dialog layout and forwards it to a WeChatCallback. A
 * weChatPay overload copies the payment fields of a CommonWeChatPayBean into a PayReq, stores the
 * callback in the static field and sends the request. WeChat then delivers the result to this
 * activity: onCreate and onNewIntent both hand the intent to handleIntent, which calls onResp.
 * onResp reports the error code with a message, writes a short message into the dialog, and the
 * user closes it with ok.
 */
package com.garnevel.tiepai.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Built from the wx_appid resource, not from any argument passed to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this delivery when the running activity is
        // reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public and taking a View, so a layout onClick attribute can bind to it. It only closes the
     * activity.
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
        // Responses of any other type are ignored, and the dialog text stays unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // Code 0 means success and -2 means cancelled. Any other code, for example -1, gives
            // the callback "支付失败：其他异常。errCode:=-1", while the dialog shows the text without the
            // code.
            if (resp.errCode == 0) {
                weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    //发起微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean,
            WeChatCallback callback) {
        weChatCallback = callback;

        // The appId argument is used to create and register the API, while payRequest.appId is
        // copied from the bean.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxApi.registerApp(appId);
        PayReq payRequest = new PayReq();
        payRequest.appId = weChatPayBean.appId;
        payRequest.partnerId = weChatPayBean.partnerId;
        payRequest.prepayId = weChatPayBean.prepayId;
        payRequest.packageValue = weChatPayBean.packageValue;
        payRequest.nonceStr = weChatPayBean.nonceStr;
        payRequest.timeStamp = weChatPayBean.timeStamp;
        payRequest.sign = weChatPayBean.sign;
        iwxApi.sendReq(payRequest);
    }

    //发起微信支付--方式2
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean,
            WeChatCallback callback) {
        weChatCallback = callback;
        // Takes the app id from the bean itself, so the registered id always equals
        // payRequest.appId.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        iwxApi.registerApp(weChatPayBean.appId);
        PayReq payRequest = new PayReq();
        payRequest.appId = weChatPayBean.appId;
        payRequest.partnerId = weChatPayBean.partnerId;
        payRequest.prepayId = weChatPayBean.prepayId;
        payRequest.packageValue = weChatPayBean.packageValue;
        payRequest.nonceStr = weChatPayBean.nonceStr;
        payRequest.timeStamp = weChatPayBean.timeStamp;
        payRequest.sign = weChatPayBean.sign;
        iwxApi.sendReq(payRequest);
    }
}
