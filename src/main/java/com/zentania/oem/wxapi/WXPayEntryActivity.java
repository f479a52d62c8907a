/*
 * Sends WeChat Pay requests and displays the result on a dialog-style screen that WeChat opens
 * when payment ends. Both static weChatPay overloads save the caller's callback in a static field,
 * register an app id and send a PayReq copied from the order bean. The returned intent reaches the
 * SDK through onCreate or onNewIntent, and the SDK then calls onResp. onResp hands the raw WeChat
 * code and a message to the saved callback if one is set, writes the message on screen, and leaves
 * it open until ok is called.
 */
package com.zentania.oem.wxapi;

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
 * 微信支付 回调 返回结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Assigned by weChatPay and used by onResp; each new payment overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Results are parsed with the wx_appid resource rather than the id given to weChatPay.
        this.mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        this.mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent and handling it lets a result sent to a running instance still
        // reach onResp.
        setIntent(intent);
        this.mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter lets this act as a click handler that closes the result screen.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String text = "";
        // Responses other than payment are ignored and the message view keeps its previous text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The WeChat code is forwarded as is: 0 means success, -2 means cancel, and another
            // code such as -1 gives back(-1, "支付失败：其他异常。errCode:=-1").
            if (resp.errCode == 0) {
                text = "支付成功。";
                // The null check means a result that arrives with no stored callback still updates
                // the screen.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,text);
            } else if (resp.errCode == -2) {
                text = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,text);
            } else {
                text = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,text+"errCode:="+resp.errCode);
            }
            // The displayed text omits the error code that was appended for the callback.
            tvMsg.setText(text);
        }
    }

    /**
     * 微信支付
     * @param context  上下文
     * @param regId  微信 AppId
     * @param bean  CommonWeChatPayBean
     * @param weChatCallback  结果回调
     */
    public static void weChatPay(Context context, String regId, CommonWeChatPayBean bean, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The API is created and registered with regId, but the request's appId is taken from the
        // bean, so they may not match.
        IWXAPI api = WXAPIFactory.createWXAPI(context, regId, true);
        api.registerApp(regId);
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        // All PayReq fields are copied from the bean untouched; the sign must already fit them,
        // since none is computed here.
        api.sendReq(payReq);
    }
    /**
     * 微信支付
     * @param context  上下文
     * @param bean  CommonWeChatPayBean
     * @param weChatCallback  结果回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Here the bean's appId is used for the API, for registration and for the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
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

}
