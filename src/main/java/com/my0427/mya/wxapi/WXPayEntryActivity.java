/*
 * Sends WeChat app payment requests and displays the result in a dialog-style activity. weChatPay
 * saves the callback statically, fills a PayReq from CommonWeChatPayBean and sends it. WeChat
 * later opens this activity, and onCreate or onNewIntent gives the intent to the SDK. onResp then
 * reports the raw code and a message to the callback, if one is set, and shows the message. The
 * user dismisses the dialog through ok.
 */
package com.my0427.mya.wxapi;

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
 * 调用下单、支付等 API 后，微信会返回 App 支付结果，您需要在您的包名目录中添加一个 wxapi.WXPayEntryActivity 类来接收微信类型为 5 的返回。
 * 对于 5 类型，为了安全起见，在没有更新支付结果情况下，不建议对于端的返回做结果展示操作。点击确定按钮，返回您的 App 界面。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Held in a field so onNewIntent can reuse it for results that arrive later.
     */
    private IWXAPI mIWXAPI;
    /**
     * Static and overwritten by each weChatPay call; it is null in a fresh process, and onResp
     * then only shows the result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Message view that onResp fills; it must be found before any intent is handled.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Built from the wx_appid resource rather than the id passed to weChatPay, and without the
        // signature flag.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Placed after tvMsg is set because onResp, reached through handleIntent, writes into it.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent reflects the newest payment result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View parameter an XML onClick handler needs; it simply closes the dialog.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are ignored, leaving the dialog text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // Codes pass through unmapped: 0 success, -2 cancelled by the user, any other value
            // failure. For example, errCode -1 shows the generic failure text, while the
            // callback's message ends with errCode:=-1.
            if (0 == resp.errCode) {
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


    /**
     * 微信支付
     *
     * @param context                 上下文
     * @param appId                   微信APPID
     * @param commonWeChatPayBean     CommonWeChatPayBean
     * @param weChatCallback WeChatCallback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Stores the callback before sending so onResp can find it. appId only creates and
        // registers the API; the request itself uses the bean's appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);

        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        // The bean's payment fields are forwarded as they are, and the result returns later via
        // onResp.
        wxapi.sendReq(payReq);
    }



    /**
     * 微信支付
     *
     * @param context                 上下文
     * @param commonWeChatPayBean     CommonWeChatPayBean
     * @param weChatCallback WeChatCallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Like the overload above, but the bean's appId serves both for registration and in the
        // request.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(payReq);
    }}
