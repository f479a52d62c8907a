/*
 * Sends WeChat Pay requests and shows their outcome on a dialog-styled screen. weChatPay stores
 * the caller's callback in the static field, copies the prepared order bean into a PayReq and
 * sends it. WeChat then opens this activity, and onCreate or onNewIntent hands the intent to the
 * SDK, which calls onResp. onResp reports pay results to the stored callback and writes a message
 * into the dialog. The screen stays open until ok is called.
 */
package com.norneren.oem.wxapi;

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
    /**
     * Shared between weChatPay and onResp. It must be set before a pay response arrives, because
     * onResp calls it directly.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // handleIntent routes the result to onResp, which writes to tvMsg, so tvMsg must be looked
        // up before this line.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns the newest one when an existing
        // instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter matches the signature Android uses for a layout onClick handler; this is
     * the only place in the class that closes the screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored and leave the message text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = null;
            switch (resp.errCode) {
                case 0:// 成功。
                    msg = "支付成功。";
                    // The callback receives WeChat's raw error code, here 0, not the 1/2/3
                    // statuses used for login.
                    weChatCallback.back(resp.errCode, msg);
                    break;
                case -2:// 用户取消
                    msg = "支付失败：您取消了当前支付。";
                    weChatCallback.back(resp.errCode, msg);
                    break;
                default:// 错误
                    // Example: errCode -1 gives the callback "支付失败：其他异常。errCode:=-1", while the
                    // dialog shows the message without the code.
                    msg = "支付失败：其他异常。";
                    weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                    break;
            }

            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context context, String appId, CommonWeChatPayBean response, WeChatCallback weChatCallback
    ) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The SDK instance is registered with the appId argument, while the request carries the
        // appId from the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        //将应用的appId注册到微信
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = response.appId;
        req.partnerId = response.partnerId;
        req.prepayId = response.prepayId;
        req.packageValue = response.packageValue;
        req.nonceStr = response.nonceStr;
        req.timeStamp = response.timeStamp;
        req.sign = response.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean response, WeChatCallback weChatCallback
    ) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses the bean's appId for both the registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, response.appId, true);
        //将应用的appId注册到微信
        api.registerApp(response.appId);
        PayReq req = new PayReq();
        req.appId = response.appId;
        req.partnerId = response.partnerId;
        req.prepayId = response.prepayId;
        req.packageValue = response.packageValue;
        req.nonceStr = response.nonceStr;
        req.timeStamp = response.timeStamp;
        req.sign = response.sign;
        api.sendReq(req);
    }
}
