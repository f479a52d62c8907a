/*
 * Sends a WeChat Pay request, then shows the result on a small screen and reports it to the
 * caller's WeChatCallback. A static weChatPay overload saves the callback in the shared static
 * field, registers an app id and sends a PayReq copied from a CommonWeChatPayBean. The result
 * arrives in this Activity's intent, which onCreate or onNewIntent passes to handleIntent, leading
 * to onResp. onResp handles only pay responses, skips the callback when it is null, and leaves the
 * screen open until ok runs.
 */
package com.bw0506.zhsh.wxapi;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        // onNewIntent depends on this field, since later deliveries reach the same instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so that getIntent returns the newest delivery, then dispatches
        // it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter matches a click handler signature.
     */
    public void ok(View v) {
        finish();
    }

    private IWXAPI mIWXAPI;

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Non-pay responses send no callback and leave the message at its layout text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // errCode is forwarded unchanged. For example, 0 gives back(0, success text), and -5
            // reaches the last branch with "errCode:=-5" appended.
            String msg = "支付失败：您取消了当前支付。";

            if (resp.errCode == 0) {
                msg = "支付成功。";
                // When no callback is stored, the callback is skipped here, but the screen text
                // below is still set.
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

    /**
     * Holds only the most recent caller's callback. It may be null after a process restart.
     */
    public static WeChatCallback weChatCallback;

    /*请求微信支付*/
    public static void weChatPay(Context mContext, String apiKey, CommonWeChatPayBean data, WeChatCallback callback) {

        // Saves the callback before sending so onResp can report to it. apiKey is used as the app
        // id for createWXAPI and registerApp, while request.appId comes from data.
        weChatCallback = callback;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, apiKey, true);

        wxapi.registerApp(apiKey);

        /*调起 微信 支付 界面*/
        PayReq request = new PayReq();

        request.appId = data.appId;

        request.partnerId = data.partnerId;

        request.prepayId = data.prepayId;

        request.packageValue = data.packageValue;

        request.nonceStr = data.nonceStr;

        request.timeStamp = data.timeStamp;

        request.sign = data.sign;

        wxapi.sendReq(request);



    }

    /*请求微信支付*/
    public static void weChatPay(Context mContext, CommonWeChatPayBean data, WeChatCallback callback) {

        // Identical to the other overload, except that registration uses data.appId, the same id
        // placed in the request.
        weChatCallback = callback;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, data.appId, true);

        wxapi.registerApp(data.appId);

        /*调起 微信 支付 界面*/
        PayReq request = new PayReq();

        request.appId = data.appId;

        request.partnerId = data.partnerId;

        request.prepayId = data.prepayId;

        request.packageValue = data.packageValue;

        request.nonceStr = data.nonceStr;

        request.timeStamp = data.timeStamp;

        request.sign = data.sign;

        wxapi.sendReq(request);



    }


}
