/*
 * Shows the WeChat Pay outcome and passes it back to the caller. weChatPay fills a PayReq from a
 * CommonWeChatPayBean, saves the callback statically and sends the request. When WeChat returns,
 * onCreate or onNewIntent hands the intent to the SDK, which calls onResp. onResp forwards the raw
 * error code and a message to the callback, when one is set, and writes the message into the
 * dialog.
 */
package com.hj1008.hjia.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Empty, since only payment responses are handled here.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and message view must be ready before handleIntent, because onResp can run
        // inside that call and set tvMsg.
        setContentView(R.layout.alert_dialog);
        final TextView tvTitle =  findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg =  findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent keeps getIntent current. The SDK object from onCreate handles the
        // new delivery.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    /**
     * Closes the dialog; its View parameter fits a click-handler signature.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses change the dialog or reach the callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            int errCode = resp.errCode;
            String errMsg;
            switch (errCode) {
                // 0 is ERR_OK and -2 is ERR_USER_CANCEL in BaseResp.ErrCode. The callback gets the
                // code unchanged.
                case 0:
                    errMsg = "支付成功。";
                    if (weChatCallback != null) {
                        weChatCallback.back(resp.errCode, errMsg);
                    }
                    break;

                case -2:
                    errMsg = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) {
                        weChatCallback.back(resp.errCode, errMsg);
                    }
                    break;

                // An errCode of -1, for example, sends "支付失败：其他异常。errCode:=-1" to the callback,
                // while the dialog shows the text without the code.
                default:
                    errMsg = "支付失败：其他异常。";
                    if (weChatCallback != null) {
                        weChatCallback.back(resp.errCode, errMsg  + "errCode:=" + resp.errCode);
                    }
                    break;
            }
            // Runs whether or not a callback was set, so the user always sees the outcome of a pay
            // response.
            tvMsg.setText(errMsg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean bean, WeChatCallback
            weChatCallback) {
        // Overwrites the callback of any earlier unfinished payment.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registers with wx_appid, while the request's appId below is taken from the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        // 微信支付
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        // Returns immediately. The outcome arrives asynchronously in onResp.
        api.sendReq(payReq);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // Identical to the overload above, but bean.appId is used for registration as well as for
        // the request.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        // 微信支付
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }

    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Set by weChatPay; onResp skips it when null, e.g. after the process was restarted.
     */
    public static WeChatCallback weChatCallback;

}
