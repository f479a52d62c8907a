/*
 * Sends a WeChat Pay request and presents the outcome in a dialog-style screen, also passing it to
 * a static callback. Each weChatPay overload saves the callback, registers an app id, and sends a
 * PayReq built field by field from a CommonWeChatPayBean. WeChat opens this activity afterwards;
 * onCreate, or onNewIntent for an existing instance, gives the intent to the SDK, which calls
 * onResp. onResp handles pay replies only: it reports WeChat's raw error code with a message and
 * shows that message, and the screen closes when ok runs.
 */
package com.sytatro.tiepai.wxapi;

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
 * 微信支付回调类，不能够动，不能改任何类名，不然的话支付回调拿不到支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cyvenia.oem.R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(com.cyvenia.oem.R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(com.cyvenia.oem.R.string.wx_appid));
        // Called after tvMsg is found because onResp writes the result into it.
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent in step with the new intent, and this call dispatches its
        // reply; without it, a result delivered to an existing instance would never reach onResp.
        mIWXAPI.handleIntent(intent, this);//必须调用此句话
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq arg0) {
    }

    /**
     * Has the View-parameter signature a layout click handler needs; it only finishes the result
     * screen.
     */
    public void ok(View v) {
        finish();
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
        // Non-pay replies are ignored and leave the dialog text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The callback gets WeChat's own code, not the 1/2/3 scale of WXEntryActivity; for
            // example, errCode -1 yields (-1, "支付失败：其他异常。errCode:=-1").
            if (resp.errCode == 0) {//支付成功
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {//支付取消
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Set by weChatPay before sending; a pay reply with no prior weChatPay call only shows the
     * message.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 微信支付 WXPayEntryActivity 文件下面不能动，onResp 要触发
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload registers with the appId argument, while the request carries
        // payBean.appId.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true); //初始化微信api
        iwxapi.registerApp(appId); //注册appid  appid可以在开发平台获取
        PayReq payRequest = new PayReq();
        payRequest.appId = payBean.appId;
        payRequest.partnerId = payBean.partnerId;
        payRequest.prepayId = payBean.prepayId;
        payRequest.packageValue = payBean.packageValue;
        payRequest.nonceStr = payBean.nonceStr;
        payRequest.timeStamp = payBean.timeStamp;
        payRequest.sign = payBean.sign;
        //最后调用api
        iwxapi.sendReq(payRequest);
    }

    /**
     * 微信支付 WXPayEntryActivity 文件下面不能动，onResp 要触发
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Here the bean's appId is used both to register and inside the request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true); //初始化微信api
        iwxapi.registerApp(payBean.appId); //注册appid  appid可以在开发平台获取
        PayReq payRequest = new PayReq();
        payRequest.appId = payBean.appId;
        payRequest.partnerId = payBean.partnerId;
        payRequest.prepayId = payBean.prepayId;
        payRequest.packageValue = payBean.packageValue;
        payRequest.nonceStr = payBean.nonceStr;
        payRequest.timeStamp = payBean.timeStamp;
        payRequest.sign = payBean.sign;
        //最后调用api
        iwxapi.sendReq(payRequest);
    }

}
