/*
 * Sends WeChat Pay requests from a CommonWeChatPayBean and shows the outcome in a dialog titled
 * 支付结果. Each weChatPay overload stores the caller's callback in the shared static field, registers
 * the app and sends a PayReq. When WeChat reopens this activity, onCreate or onNewIntent hands the
 * intent to the SDK. onResp reports the raw errCode with a message to the callback and sets the
 * same outcome text in the dialog.
 */
package com.welvatia.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

/**
 * 微信支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Held in a field so onNewIntent can dispatch later intents through the instance built in
     * onCreate.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Static and shared, so only the latest weChatPay caller is notified; onResp skips it when it
     * is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must precede the findViewById lookups below, which find the title and message views in
        // this layout.
        setContentView(R.layout.alert_dialog);

        TextView tvDialogTitle = (TextView)findViewById(com.od.R.id.title);
        tvDialogTitle.setText("支付结果");

        tvMsg = (TextView)findViewById(R.id.alert_message);

        // 初始化微信支付
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this); // 收到微信消息
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return this delivery rather than the
        // first one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this); // 收到微信消息
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the dialog; a single View parameter fits Android's signature for a layout onClick
     * handler.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 收到微信消息
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only responses of the type marked as payment update the dialog or notify the callback;
        // other types are only logged.
        if (resp.getType() == 5) { // 支付
            // The cancel text is the default and survives only the -2 branch. The callback
            // receives the raw errCode, e.g. 0 gives 0 with 支付成功。 and 5 gives 5 with
            // 支付失败：其他异常。errCode:=5.
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                String extData = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, extData);
            } else {
                msg = "支付失败：其他异常。";
                String extData = "支付失败：其他异常。errCode:=" + resp.errCode;
                if (weChatCallback != null) weChatCallback.back(resp.errCode, extData);
            }

            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registers with the appId argument, while the request's appId comes from payBean; the
        // overload below uses payBean.appId for both.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId= payBean.prepayId; // 预付款
        request.packageValue = payBean.packageValue;
        request.nonceStr= payBean.nonceStr;
        request.timeStamp= payBean.timeStamp;
        request.sign= payBean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId= payBean.prepayId; // 预付款
        request.packageValue = payBean.packageValue;
        request.nonceStr= payBean.nonceStr;
        request.timeStamp= payBean.timeStamp;
        request.sign= payBean.sign;
        api.sendReq(request);
    }
}
