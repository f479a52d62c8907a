/*
 * Starts WeChat Pay requests and shows their outcome in a dialog-styled activity. weChatPay stores
 * the caller's callback in a static field, copies the order fields from a CommonWeChatPayBean into
 * a PayReq, and sends it. WeChat then opens this activity, which passes the intent through its
 * IWXAPI to onResp. onResp forwards the pay result to the callback with WeChat's own error code
 * and writes a message into the dialog. The dialog stays open until ok runs.
 */
package com.galneza.oem.wxapi;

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
 * 微信支付结果回调入口
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatPay; only the latest caller's callback gets the payment result. If it is null,
     * onResp only shows the result in the dialog.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept as a field so that onNewIntent can reuse the same instance when WeChat delivers another
     * intent to a live activity.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Created after the views are bound, so tvMsg already exists when handleIntent leads to
        // onResp writing into it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest delivery, and the same API instance then
        // parses it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result dialog. onResp does not finish, so the activity stays on screen until this
     * is called.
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
        // Only pay replies are handled. Any other type leaves the dialog text unchanged and calls
        // no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;

            // 0 is success and -2 is user cancel. The callback receives WeChat's raw errCode, not
            // the 1/2/3 statuses used for login. For example, errCode -1 takes the last branch:
            // the callback gets the message with "errCode:=-1" appended, while the dialog shows
            // the message without the code.
            if (resp.errCode == 0) {
                result = "支付成功。";

                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result+"errCode:="+resp.errCode);
            }

            tvMsg.setText(result);
        }
    }

    /**
     * wxAppId is used for createWXAPI and registerApp, while req.appId still comes from payBean.
     * The two are expected to match.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //IWXAPI 是第三方app和微信通信的openapi接口
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId,true);
        //向微信注册
        api.registerApp(wxAppId);

        PayReq req = new PayReq();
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
     * Same as the other overload, but registers with payBean.appId, so the bean alone has to
     * supply every field.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //IWXAPI 是第三方app和微信通信的openapi接口
        final IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId,true);
        //向微信注册
        api.registerApp(payBean.appId);

        PayReq req = new PayReq();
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
