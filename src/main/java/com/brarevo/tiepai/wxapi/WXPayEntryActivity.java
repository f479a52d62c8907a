/*
 * Handles WeChat Pay. A weChatPay overload stores the caller's callback in a static field and
 * sends a PayReq copied from a CommonWeChatPayBean. WeChat returns the result by starting this
 * activity, and onCreate, or onNewIntent for an instance that is reused, hands the intent to the
 * SDK. The SDK then calls onResp. onResp forwards the raw error code and a message to the callback
 * and shows a message in a dialog-style layout, which stays open until ok runs.
 */
package com.brarevo.tiepai.wxapi;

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
     * Shared by both weChatPay overloads; a later payment call replaces it. onResp skips it when it
     * is null, e.g. after the process was restarted.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept in a field because onNewIntent parses later intents with the same instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * Receives the result text; it keeps the layout's text until a pay response arrives.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView textView = (TextView)this.findViewById(com.od.R.id.title);
        textView.setText("支付结果");

        tvMsg = (TextView) this.findViewById(R.id.alert_message);
        // The app id comes from the wx_appid resource, not from the bean used to send the request.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest result before handleIntent parses it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Finishing happens only here, so the result dialog stays visible after onResp.
     */
    public void ok(View v){
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        String result = "";
        // Only pay responses are handled; other types change neither the text nor the callback.
        // Example: a cancelled payment gives errCode -2, so the callback receives -2 with the
        // cancel message and the dialog shows the same text. A code such as -1 falls to the else
        // branch, where the callback message ends in "errCode:=-1" but the dialog shows the
        // shorter text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode,"支付成功。");
                }
                result = "支付成功。";
            } else if(resp.errCode == -2) {
                // 支付取消
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode,result);
                }

            }else{
                result = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
                }


            }
            tvMsg.setText(result);
        }


    }

    /**
     * The appid argument is used for createWXAPI and registerApp, while the PayReq takes its app
     * id from payBean. The callback is stored before sendReq, and the outcome arrives later in
     * onResp.
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appid, true);
        iwxapi.registerApp(appid);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId; // 微信ID
        payReq.partnerId = payBean.partnerId; // 商户号
        payReq.prepayId = payBean.prepayId; // 预支付交易会话ID
        payReq.packageValue = payBean.packageValue; // 扩展字段
        payReq.nonceStr = payBean.nonceStr; // 随机字符串
        payReq.timeStamp = payBean.timeStamp; // 时间戳
        payReq.sign = payBean.sign; // 签名(支付签名)
        iwxapi.sendReq(payReq);

    }

    /**
     * Same request as the overload above, but payBean.appId serves both for registering and for
     * the PayReq.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        iwxapi.registerApp(payBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId; // 微信ID
        payReq.partnerId = payBean.partnerId; // 商户号
        payReq.prepayId = payBean.prepayId; // 预支付交易会话ID
        payReq.packageValue = payBean.packageValue; // 扩展字段
        payReq.nonceStr = payBean.nonceStr; // 随机字符串
        payReq.timeStamp = payBean.timeStamp; // 时间戳
        payReq.sign = payBean.sign; // 签名(支付签名)
        iwxapi.sendReq(payReq);

    }

}
