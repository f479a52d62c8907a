/*
 * Sends a WeChat Pay request and shows its outcome in a small dialog. The static weChatPay
 * overloads save the caller's WeChatCallback in a static field, fill a PayReq from a
 * CommonWeChatPayBean and send it. When WeChat returns, this Activity inflates alert_dialog, lets
 * the SDK dispatch the intent, and onResp writes the outcome into the dialog and reports it to the
 * saved callback. onNewIntent sends a redelivered intent through the same path. The dialog stays
 * open until ok closes it.
 */
package com.jaltetra.tp.wxapi;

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

/*
 * 微信支付功能
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent, so onCreate must have run first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * 获取微信支付结果处理回调
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view comes from the com.od R class and the message view from com.cyvenia.oem.R,
        // so both must be present.
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // The app id is taken from the wx_appid resource rather than from the bean used to send
        // the payment.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and handleIntent runs the new
        // result through onResp again.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View, the signature a layout onClick attribute requires. It simply finishes the
     * dialog.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses update the dialog; other types leave it as inflated.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String payFinishMsg = "支付失败：您取消了当前支付。";
            // 0 is success and -2 is a user cancel. Any other code, for example -1, shows
            // "支付失败：其他异常。" and reports -1 with "errCode:=-1" appended.
            if (resp.errCode == 0) {
                payFinishMsg = "支付成功。";
                // Every branch checks the callback for null, so a result arriving with no saved
                // callback still updates the dialog text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                payFinishMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                payFinishMsg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(payFinishMsg);
        }
    }


    /**
     * 微信支付
     *
     * @param activity       activity 实例
     * @param appid          微信应用 ID
     * @param wxPayBean      微信支付 bean
     * @param weChatCallback 支付结果回调处理
     */
    public static void weChatPay(Context activity, String appid, CommonWeChatPayBean wxPayBean, WeChatCallback weChatCallback) {
        // The explicit appid creates the API and registers the app, while the request's own appId
        // is copied from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
        api.registerApp(appid);
        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId = wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr = wxPayBean.nonceStr;
        request.timeStamp = wxPayBean.timeStamp;
        request.sign = wxPayBean.sign;
        api.sendReq(request);
    }


    /**
     * 微信支付
     *
     * @param activity       activity 实例
     * @param wxPayBean      微信支付 bean
     * @param weChatCallback 支付结果回调处理
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean wxPayBean, WeChatCallback weChatCallback) {
        // Same PayReq as the overload above, but the API is created and registered with the bean's
        // appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxPayBean.appId, true);
        api.registerApp(wxPayBean.appId);
        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId = wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr = wxPayBean.nonceStr;
        request.timeStamp = wxPayBean.timeStamp;
        request.sign = wxPayBean.sign;
        api.sendReq(request);
    }

}
