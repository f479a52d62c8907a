/*
 * Displays the result of a WeChat payment in a dialog screen and reports it to a caller's
 * callback, after first forwarding every response to the UnifyPayPlugin WeChat listener. weChatPay
 * saves the callback in a static field, fills a PayReq from a CommonWeChatPayBean and sends it.
 * When WeChat reopens this activity, onCreate binds the views and passes the intent to an IWXAPI,
 * and the SDK calls onResp. Pay-type responses produce a message that goes to the callback when
 * one is stored and always goes to the dialog.
 */
package com.hx0808.huix.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
     * Set only by weChatPay. A pay result that arrives first finds it null and only shows the
     * dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // The title view comes from the com.od resources, while the message view comes from this
        // app's own R.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Runs after the views are bound, so tvMsg is ready when onResp sets its text.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest result and reuses the IWXAPI created in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the result screen; the View parameter lets it act as a click handler.
     */
    public void ok(final View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        // 银联微信支付-监听
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);

        // By this point the plugin listener has already seen the response, whatever its type; the
        // checks below affect only this screen and the callback.
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // 0 means success and -2 means cancel; any other code, for example -1, sends
            // "…errCode:=-1" to the callback while the dialog shows only the short text. Each call
            // is skipped when no callback is stored.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context activity, String wxAppid, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The app is registered before sending, using the app id the caller passes rather than the
        // one in the bean.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, wxAppid, true);
        wxApi.registerApp(wxAppid);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        wxApi.sendReq(request);
    }

    public static void weChatPay(Context activity, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Here the bean's own appId serves both to create the API and to register it.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, weChatPayBean.appId, true);
        wxApi.registerApp(weChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        wxApi.sendReq(request);
    }

}
