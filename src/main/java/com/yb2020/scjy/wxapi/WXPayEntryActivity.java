/*
 * Starts WeChat Pay requests and displays the outcome on a small dialog-style screen. Each
 * weChatPay overload stores the caller's callback in a static field, registers the app and sends a
 * PayReq copied from CommonWeChatPayBean. The SDK returns the result intent to this activity,
 * either at creation or as a new intent, and handleIntent forwards it to onResp. onResp gives the
 * raw SDK code and a message to the stored callback, and shows the message until ok finishes the
 * activity.
 */
package com.yb2020.scjy.wxapi;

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
     * Set by the latest weChatPay call; each call overwrites it. If it is null when a payment
     * result comes back, the result is only shown on screen.
     */
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // The title id is taken from the com.od resource class and the message id from the app's
        // R; findViewById returns null if alert_dialog has no such view.
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Held in a field so onNewIntent can reuse it when a result arrives at an instance that is
        // already running.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new result intent instead of the one the activity
        // was first started with.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        //  -2  取消
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets the SDK code directly, e.g. 0 for success and -2 for cancel, not
            // the 1/2/3 statuses from WXEntryActivity.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付成功。");

            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //    支付失败：您取消了当前支付。
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);

            } else {
                msg = "支付失败：其他异常。";
                // Other codes get the number appended for the callback, e.g. -1 gives the failure
                // text plus errCode:=-1, while the screen shows msg alone.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg+"errCode:="+baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    //用于微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // The appId argument is used to create and register the api, while PayReq.appId comes from
        // the bean, so the two can differ.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;

        api.sendReq(req);
    }

    //用于微信支付
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean,  WeChatCallback weChatCallback) {
        // Same request as the other overload, except the bean's appId also creates and registers
        // the api.
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;

        api.sendReq(req);
    }
}
