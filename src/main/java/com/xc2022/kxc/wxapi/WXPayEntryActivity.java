/*
 * Starts WeChat Pay and displays the result in a dialog-style activity. weChatPay keeps the
 * caller's callback in a static field, fills a PayReq from CommonWeChatPayBean and sends it.
 * WeChat then opens this activity, whose onCreate or onNewIntent hands the intent to handleIntent
 * so the SDK calls onResp. onResp reports errCode and a message to the callback when one is set,
 * shows the message, and leaves closing to ok.
 */
package com.xc2022.kxc.wxapi;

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
     * Held as a field so a result arriving through onNewIntent on a running instance can reuse it.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call. It may still be null when a pay result arrives, in
     * which case onResp only shows the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // The title id comes from another R class than the message view and the layout.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent first keeps getIntent in step with the result being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===","===resp.errCode==="+ resp.errCode);

        // Non-pay responses are ignored and leave the dialog message unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tip = "none";
            // errCode is passed through unchanged: 0 is success, -2 is a cancel, and anything else
            // is a failure with the code appended. For example, -1 yields a message ending in
            // errCode:=-1.
            if (resp.errCode == 0) {
                tip = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                tip = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                tip = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }

            // Every branch above sets tip, so the initial placeholder value is never shown for a
            // pay response.
            tvMsg.setText(tip);

        }

    }

    /**
     * The only place this activity finishes, so the result stays visible until this runs.
     */
    public void ok(View v) {
        finish();
    }

    //微信支付
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean payBean, WeChatCallback callback) {

        weChatCallback = callback;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID,true);
        iwxapi.registerApp(appID);
        PayReq payReq = new PayReq();

        // All request fields come from payBean, including appId, even though the API above was
        // registered under the appID argument.
        payReq.appId = payBean.appId; //appid
        payReq.partnerId = payBean.partnerId; //商户号
        payReq.prepayId = payBean.prepayId; //预支付交易会话ID
        payReq.packageValue = payBean.packageValue; //Sign=WXPay包名
        payReq.nonceStr = payBean.nonceStr; //随机字符串
        payReq.timeStamp = payBean.timeStamp; //时间戳
        payReq.sign = payBean.sign; //签名

        iwxapi.sendReq(payReq);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {

        weChatCallback = callback;

        // This overload registers under payBean.appId, so the registered app id always equals the
        // request's app id.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, payBean.appId,true);
        iwxapi.registerApp(payBean.appId);
        PayReq payReq = new PayReq();

        payReq.appId = payBean.appId; //appid
        payReq.partnerId = payBean.partnerId; //商户号
        payReq.prepayId = payBean.prepayId; //预支付交易会话ID
        payReq.packageValue = payBean.packageValue; //Sign=WXPay包名
        payReq.nonceStr = payBean.nonceStr; //随机字符串
        payReq.timeStamp = payBean.timeStamp; //时间戳
        payReq.sign = payBean.sign; //签名

        iwxapi.sendReq(payReq);
    }

}
