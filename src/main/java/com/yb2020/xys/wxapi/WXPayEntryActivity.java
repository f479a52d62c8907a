/*
 * Pays through WeChat and shows the result in the alert_dialog layout, forwarding it to a static
 * WeChatCallback. A weChatPay overload saves the callback, registers an app id, fills a PayReq
 * from the CommonWeChatPayBean fields and sends it. When WeChat returns, onCreate or onNewIntent
 * passes the intent to the SDK, and onResp writes the message and calls the callback. A later
 * weChatPay call overwrites the saved callback.
 */
package com.yb2020.xys.wxapi;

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

    /**
     * Created in onCreate and reused by onNewIntent for results that arrive while this instance
     * already exists.
     */
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay before the request is sent. onResp skips it when it is null, so a pay
     * result arriving with no prior weChatPay call only updates the dialog.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance does not get onCreate again, so the new intent is stored and then
        // handled here.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the screen, which stays open showing the message after onResp.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        // Only pay responses are processed. Other types change no text and call no callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message = null;
            // errCode 0 is success and -2 is user cancel, while every other code falls into the
            // last branch. The callback always receives the raw code, e.g. back(-3,
            // "支付失败：其他异常。errCode:=-3"), but the dialog shows the text without it.
            if (baseResp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                message = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                message = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                message = "支付失败：其他异常。";
            }
            tvMsg.setText(message);

        }
    }


    /**
     * Registers and creates the API under fUrl rather than the bean's appId, while the PayReq
     * still takes appId from wechatINfo.
     */
    public static void weChatPay(Context activity, String fUrl, CommonWeChatPayBean wechatINfo, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, fUrl, true);
        api.registerApp(fUrl);

        PayReq payRequest = new PayReq();
        payRequest.appId = wechatINfo.appId;
        payRequest.partnerId = wechatINfo.partnerId;
        payRequest.prepayId = wechatINfo.prepayId;
        payRequest.packageValue = wechatINfo.packageValue;
        payRequest.nonceStr = wechatINfo.nonceStr;
        payRequest.timeStamp = wechatINfo.timeStamp;
        payRequest.sign = wechatINfo.sign;
        api.sendReq(payRequest);
    }

    /**
     * Uses wechatINfo.appId both to register the API and in the PayReq, so the two ids agree.
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean wechatINfo, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wechatINfo.appId, true);
        api.registerApp(wechatINfo.appId);

        PayReq payRequest = new PayReq();
        payRequest.appId = wechatINfo.appId;
        payRequest.partnerId = wechatINfo.partnerId;
        payRequest.prepayId = wechatINfo.prepayId;
        payRequest.packageValue = wechatINfo.packageValue;
        payRequest.nonceStr = wechatINfo.nonceStr;
        payRequest.timeStamp = wechatINfo.timeStamp;
        payRequest.sign = wechatINfo.sign;
        api.sendReq(payRequest);
    }

}
