/*
 * Starts WeChat Pay for an order prepared elsewhere and displays the result in a dialog. The
 * static weChatPay overloads save the caller's callback in the static weChatCallback field, fill a
 * PayReq from CommonWeChatPayBean and send it. WeChat then opens this activity, or hands it a new
 * intent through onNewIntent, and the SDK calls onResp. onResp passes the raw WeChat code to the
 * callback and shows a short result text.
 */
package com.sh2023.zysh.wxapi;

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
     * Null unless a weChatPay overload ran first; each callback call in onResp is guarded against
     * that.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // Found before handleIntent below runs, since onResp, reached through it, writes the
        // result into tvMsg.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //通过WXAPIFactory工厂，获取IWXApI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this,
                getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent processes a reply sent to the
        // already open activity with the mIWXAPI from onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * onResp leaves the activity open, so the dialog stays until this finishes it; the View
     * parameter fits the signature Android expects of click handlers named in a layout.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies of any other type are only logged and leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // The callback receives WeChat's own code, 0 for paid and -2 for cancelled, and any
            // other code counts as a failure.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                // A failure such as code -1 sends back(-1, "支付失败：其他异常。errCode:=-1"), while the
                // dialog shows the text without the code.
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * The scope argument is the app id for createWXAPI and registerApp, while the request's appId
     * is taken from payBean.
     */
    public static void weChatPay(Context context, String scope, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // 微信support app系列-跳转微信支付界面

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, scope, true);
        api.registerApp(scope);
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
     * Same as the overload above, but payBean.appId also serves as the app id for createWXAPI and
     * registerApp.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // 微信support app系列-跳转微信支付界面

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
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
