/*
 * Displays the outcome of a WeChat payment and reports it through a static WeChatCallback. One of
 * the two weChatPay overloads sets the callback, registers an app id and sends a PayReq filled
 * from a CommonWeChatPayBean. WeChat then opens this activity, and the SDK, given the intent in
 * onCreate or onNewIntent, calls onResp. onResp shows a message in the dialog and passes the raw
 * error code to the callback, and the screen stays up until ok is called.
 */
package com.solvomex.oem.wxapi;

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
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Held so that onNewIntent can process a result with the same API instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog-style layout gets a fixed title here, and its message view is filled later by
        // onResp.
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The API instance uses the wx_appid string resource for the app id.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent, then its payment result is sent to
        // onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its public void(View) signature suits an XML onClick handler; it just closes the dialog.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String message = null;
        // Responses of other types are ignored: no message is set and no callback runs.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                message = "支付成功。";
                // Unlike WXEntryActivity, the raw errCode is passed through: 0 on success, -2 on
                // cancel, any other value on other failures. A null static callback is skipped.
                if(weChatCallback != null) weChatCallback.back(resp.errCode, message);
            }else{
                // -2 is the SDK's user-cancel code, reported to the callback unchanged as -2.
                if(resp.errCode == -2){
                    message = "支付失败：您取消了当前支付。";
                    if(weChatCallback != null) weChatCallback.back(resp.errCode, message);
                }else{
                    message = "支付失败：其他异常。";
                    // The callback gets the code twice, as the first argument and in the text;
                    // errCode -1, for example, yields back(-1, "支付失败：其他异常。errCode:=-1").
                    if(weChatCallback != null) weChatCallback.back(resp.errCode, message+"errCode:=" + resp.errCode);
                }
            }
            // The screen shows the message without the errCode suffix, and the activity stays
            // open.
            tvMsg.setText(message);
        }
    }


    /**
     * 支付回调
     */
    public static WeChatCallback weChatCallback;

    /**
     * 微信支付接口
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        // Set before sending so that onResp can find it later; each payment call replaces the
        // previous callback.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registration and the API use the appId argument, while payReq.appId is copied from the
        // bean.
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId      = payBean.appId;                //应用ID
        payReq.partnerId  = payBean.partnerId;            //商家id
        payReq.prepayId   = payBean.prepayId;             //预支付订单号
        payReq.packageValue = payBean.packageValue;       //扩展字段
        payReq.nonceStr   = payBean.nonceStr;             //随机字符串
        payReq.timeStamp  = payBean.timeStamp;            //时间戳
        payReq.sign       = payBean.sign;                 //最终的签名
        api.sendReq(payReq);
    }

    /**
     * 微信支付接口
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Here the bean's appId drives the API, the registration and the request alike.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId      = payBean.appId;                //应用ID
        payReq.partnerId  = payBean.partnerId;            //商家id
        payReq.prepayId   = payBean.prepayId;             //预支付订单号
        payReq.packageValue = payBean.packageValue;       //扩展字段
        payReq.nonceStr   = payBean.nonceStr;             //随机字符串
        payReq.timeStamp  = payBean.timeStamp;            //时间戳
        payReq.sign       = payBean.sign;                 //最终的签名
        api.sendReq(payReq);
    }
}
