/*
 * Starts and reports WeChat payments. weChatPay fills a PayReq from the fields of a
 * CommonWeChatPayBean, stores the caller's callback in a static field and sends the request. The
 * SDK then opens this activity, which shows a result dialog, hands the intent to the SDK and gets
 * onResp. onNewIntent does the same for an intent delivered to a running instance. The callback
 * receives the raw SDK error code (0, -2 or another value) rather than the 1/2/3 codes of the
 * login entry, and the activity remains until ok runs.
 */
package com.sc2022.hysc.wxapi;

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

    //支付结果回调
    public static WeChatCallback weChatCallback;

    /**
     * Assigned in onCreate before the first handleIntent call, so onResp can write the result into
     * it.
     */
    private TextView tvMsg;
    /**
     * Stored so that onNewIntent can hand new intents to the same instance.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest result intent instead of the one that first started
        // the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg;
        // Responses of other types are ignored, and the message view keeps its previous text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // weChatCallback is static and set by weChatPay; it may be null in a new process.
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";//错误处理
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    // The callback gets the message plus the code. For example, errCode -1 yields
                    // the message followed by errCode:=-1, while the dialog shows only the
                    // message.
                    weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                }
            }
            // The dialog text is set for every payment result, even when no callback is
            // registered.
            tvMsg.setText(msg);
        }
    }

    //发起微信支付，结果通过weChatCallback回调
    public static void weChatPay(Context context, String app_id, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, app_id, true);
        // The SDK is registered with the app_id argument, while payReq.appId comes from the bean,
        // so these can be different values.
        wxapi.registerApp(app_id);

        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;

        wxapi.sendReq(payReq);
    }

    /**
     * Identical to the four-argument form, except that payBean.appId is used both to register the
     * SDK and as the request's appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        wxapi.registerApp(payBean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;

        wxapi.sendReq(payReq);
    }
}
