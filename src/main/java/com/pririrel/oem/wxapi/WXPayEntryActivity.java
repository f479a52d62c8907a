/*
 * Starts WeChat Pay requests through static helpers and displays the payment result when WeChat
 * returns to the app. weChatPay stores the caller's callback, fills a PayReq from
 * CommonWeChatPayBean and sends it. When WeChat opens this activity, onCreate or onNewIntent
 * passes the intent to the SDK, and the resulting onResp forwards the response to the
 * UnifyPayPlugin listener. Only then does it set the on-screen message and report the raw error
 * code to the callback. The screen closes only through ok.
 */
package com.pririrel.oem.wxapi;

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

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent for intents that arrive while the activity is
     * open.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Single static slot overwritten by each weChatPay call. onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new one, then handles the response
        // it carries.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    /**
     * onResp never finishes the activity, so this is the only shown way to close it. Its View
     * parameter fits a click handler's signature.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, payment or not, goes to the plugin's WeChat listener before the handling
        // below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);//此过程应该放在onresp中
        //仅需对resp进行获取参数　　即可进行支付结果回调
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = "";
        // Responses other than payments change nothing on screen or in the callback. The callback
        // gets the raw code: 0 for success, -2 for cancel, and for any other value such as -1 the
        // failure text with errCode:=-1 appended.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(final Context context, final String appId, final CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The appId parameter is used for the client and registration, while PayReq.appId comes
        // from the bean. The other overload takes both from the bean.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
        mWxApi.registerApp(appId);
        // All seven PayReq fields are copied unchanged from the bean, and nothing is signed or
        // checked here, so the bean must arrive complete, sign included.
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        mWxApi.sendReq(payReq);
    }

    /**
     * @param context            上下文
     * @param commonWeChatPayBean 微信支付信息体
     */
    public static void weChatPay(final Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses the bean's appId both to create and register the client and inside the PayReq.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        mWxApi.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        mWxApi.sendReq(payReq);
    }


}
