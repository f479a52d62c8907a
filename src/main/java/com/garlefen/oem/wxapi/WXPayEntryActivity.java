/*
 * Sends a WeChat Pay request built from an order's fields, then displays the outcome in a
 * dialog-style activity and reports it to a callback the caller supplies. weChatPay saves the
 * callback in the static weChatCallback, registers the app and sends a PayReq. WeChat later starts
 * this activity, and onCreate or onNewIntent gives the intent to handleIntent, which calls onResp.
 * onResp maps the pay error code to a message, reports both, and shows the message in the dialog
 * until ok closes it.
 */
package com.garlefen.oem.wxapi;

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
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides the title and message views. tvMsg is looked up before handleIntent
        // runs because onResp writes into it.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity is started again, setIntent keeps getIntent() up to date and
        // the new intent is parsed, so a later payment result is still shown and reported.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Having a single View parameter fits the signature Android requires for a layout onClick
     * handler; the method closes the result dialog.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay replies are handled; replies of any other type are just logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // This default text is replaced in every branch below.
            String text = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                text = "支付成功。";
                // Unlike the login activity, the raw errCode goes to the callback instead of
                // 1/2/3. Nothing is called if weChatPay never set the callback.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                text = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                text = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(text);
        }

    }

    //回调接口
    public static WeChatCallback weChatCallback;

    /**
     * The appId argument is used to create and register the API object, while the request takes
     * the order's own appId, so the two values can differ.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        // The order fields are copied verbatim from the bean into the SDK request.
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }

    /**
     * Builds the same request as the other overload, but the bean's appId is also used to create
     * and register the API object.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }

}
