/*
 * Starts WeChat Pay requests and shows their outcome on a small result screen. weChatPay stores
 * the caller's callback in a static field, copies the order fields from a CommonWeChatPayBean into
 * a PayReq and sends it. When WeChat returns, this activity is either created or handed a new
 * intent, passes it to the SDK, and onResp reports the result to the callback and to the message
 * view. The screen stays open until ok is called.
 */
package com.telnenor.oem.wxapi;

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
     * Shared between the static weChatPay starters and the instance WeChat opens. A second payment
     * started before the first reply arrives replaces the receiver.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to contain the title and alert_message views looked up below, because
        // onResp writes through tvMsg.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //初始化mIWXAPI 并处理回调信息
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // A reply delivered with the launching intent is handled here, when the activity is first
        // created.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. handleIntent runs again because an instance that
        // already exists receives later replies here, not in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    //这是回退方法
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Other types are just logged, and the text view stays
        // unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String weChatResult = "";
            // The callback receives the SDK errCode as it is. For example, errCode -1 reaches the
            // last branch: the callback gets text ending in errCode:=-1, while the screen shows
            // only the generic failure text.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                weChatResult = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                weChatResult = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                weChatResult = "支付失败：其他异常。";
            }
            // Runs whether or not a callback was stored, so the screen always shows the outcome of
            // a pay response.
            tvMsg.setText(weChatResult);
        }
    }

    /**
     * 使用微信支付
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The SDK is registered under the appid argument, while the PayReq takes its appId from
        // the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        // Each order field is copied unchanged from the bean into the request.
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
     * 使用微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The bean's appId is used for creating the API, registering it and filling the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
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

    @Override
    public void onReq(BaseReq req) {
        //不处理该回调,支付回调结果以BaseResp为准
    }
}
