/*
 * Starts WeChat Pay from order parameters and displays the outcome on a dialog-style screen.
 * weChatPay saves the caller's callback statically and sends a PayReq. WeChat then opens this
 * activity: onCreate, or onNewIntent for an instance that is already open, gives the intent to the
 * SDK. onResp writes a message to the dialog and passes WeChat's raw code to the callback. The
 * screen stays open until ok finishes it.
 */
package com.torbenia.tp.wxapi;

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
 * 微信支付回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Built in onCreate and reused in onNewIntent, which therefore needs onCreate to have run.
     */
    private IWXAPI mIWXAPI;
    /**
     * Static and overwritten by each weChatPay call; onResp skips it when null, so a payment result
     * arriving without a prior weChatPay call is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Assigned before handleIntent because onResp, which handleIntent can trigger, sets this
        // view's text.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent to the newest launch and passes the new intent to the SDK, so a result
        // delivered to an already-open instance is still handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View argument is ignored.
     */
    public void ok(View view) {
        finish();
    }

    private TextView tvMsg;

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-pay responses are ignored and leave the dialog text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The callback receives WeChat's code unchanged: 0 means success, -2 means cancel, any
            // other value means failure. With errCode -1, for example, the dialog shows
            // "支付失败：其他异常。" while the callback gets "支付失败：其他异常。errCode:=-1".
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    //发起微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Assigned before sending because onResp reads this field once the payment result comes
        // back.
        weChatCallback = callback;
        // Registration uses the appId argument, but the request carries payBean.appId, and nothing
        // checks that they match.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        // Does not wait for payment; the result only comes back through onResp.
        wxapi.sendReq(request);
    }

    //发起微信支付，appId 取自支付参数
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Same as the overload above, but payBean.appId is used to create and register the api, so
        // no separate app id is needed.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        wxapi.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        wxapi.sendReq(request);
    }
}
