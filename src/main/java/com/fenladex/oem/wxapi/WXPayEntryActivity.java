/*
 * Starts WeChat Pay and shows the payment result. A weChatPay overload fills a PayReq from a
 * CommonWeChatPayBean, saves the caller's callback in a static field and sends the request. WeChat
 * then opens this activity; onCreate, or onNewIntent for a reused instance, gives the intent to
 * the SDK, which calls onResp. onResp builds a message from the error code, hands the raw code and
 * the message to the callback if set, and writes the message into the dialog that stays up until
 * the user taps to close.
 */
package com.fenladex.oem.wxapi;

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
    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    // 微信支付回调
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        // Held in a field so that onResp can put the result text here.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //微信支付返回在此Activity处理
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current. The SDK instance created in
        // onCreate parses the new one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Matches the public View-argument signature required of an android:onClick method.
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

        // Non-pay responses are ignored. Code 0 gives the success text and -2 keeps the initial
        // cancel text. Any other code, for example -1, shows the general failure text, while the
        // callback receives -1 with "errCode:=-1" added to it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                // 微信-用户操作取消：您取消了当前支付。

                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * 微信支付
     *
     * @param mContext  上下文
     * @param appId     微信APPID
     * @param weChatPay 微信支付bean
     */
    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean weChatPay, WeChatCallback weChatCallback) {
        // Builds and registers the SDK instance with the appId argument; the PayReq's own appId
        // still comes from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iWXAPI = WXAPIFactory.createWXAPI(mContext, appId, true);
        iWXAPI.registerApp(appId);

        PayReq payReq = new PayReq();

        payReq.appId = weChatPay.appId;
        payReq.partnerId = weChatPay.partnerId;
        payReq.prepayId = weChatPay.prepayId;
        payReq.packageValue = weChatPay.packageValue;
        payReq.nonceStr = weChatPay.nonceStr;
        payReq.timeStamp = weChatPay.timeStamp;
        payReq.sign = weChatPay.sign;
        iWXAPI.sendReq(payReq);
    }

    public static void weChatPay(Context mContext, CommonWeChatPayBean weChatPay, WeChatCallback weChatCallback) {
        // Differs from the overload above only in taking the appId for the SDK instance from the
        // bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iWXAPI = WXAPIFactory.createWXAPI(mContext, weChatPay.appId, true);
        iWXAPI.registerApp(weChatPay.appId);

        PayReq payReq = new PayReq();

        payReq.appId = weChatPay.appId;
        payReq.partnerId = weChatPay.partnerId;
        payReq.prepayId = weChatPay.prepayId;
        payReq.packageValue = weChatPay.packageValue;
        payReq.nonceStr = weChatPay.nonceStr;
        payReq.timeStamp = weChatPay.timeStamp;
        payReq.sign = weChatPay.sign;
        iWXAPI.sendReq(payReq);
    }
}
