/*
 * Shows the outcome of a WeChat Pay request on a dialog-style screen and forwards it to the
 * caller's callback. weChatPay stores the callback in a static field, copies the order fields from
 * CommonWeChatPayBean into a PayReq, and sends it. The SDK then starts or reuses this activity,
 * and onCreate or onNewIntent hands the intent to handleIntent, which calls onResp. onResp reports
 * the raw SDK error code and a message to the callback and puts the message on screen. The user
 * closes the screen through ok.
 */
package com.dalreria.oem.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * This is kept as a field so onNewIntent can dispatch later intents through the same instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.alert_dialog);

        // The title view's id comes from the com.od.R resource class, while the message view's id
        // comes from the app's own R.
        TextView tvTitle = (TextView) this.findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);
        String appId = getString(R.string.wx_appid);
        mIWXAPI = WXAPIFactory.createWXAPI(this,appId);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. handleIntent then dispatches the new
        // result when the activity is reused instead of recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. The View parameter gives it the signature Android requires for a
     * handler named in a layout's onClick attribute.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
        // Only pay responses are handled. Any other response type leaves the dialog text unchanged
        // and calls nothing.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            int errCode = baseResp.errCode;
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets the SDK errCode unchanged: 0 for success and -2 for cancel. Any
            // other code, for example -1, gets the generic failure text with "errCode:=-1"
            // appended, while the dialog shows the text without the code.
            if(errCode == 0){
                msg = "支付成功。";
                weChatCallback.back(baseResp.errCode, msg);
            }else if(baseResp.errCode == -2){
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(baseResp.errCode, msg);
            }else{
                msg = "支付失败：其他异常。";
                weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * This is static so weChatPay and the activity the SDK later creates can share it. Only the
     * last registered callback is kept.
     */
    public static WeChatCallback weChatCallback;

    /**
     * This overload builds and registers the API with the appId argument, while the PayReq's appId
     * still comes from the bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wechatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //微信支付
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId,true);
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = wechatPayBean.appId;
        payReq.partnerId = wechatPayBean.partnerId;
        payReq.prepayId = wechatPayBean.prepayId;
        payReq.packageValue = wechatPayBean.packageValue;
        payReq.nonceStr = wechatPayBean.nonceStr;
        payReq.timeStamp = wechatPayBean.timeStamp;
        payReq.sign = wechatPayBean.sign;
        api.sendReq(payReq);
    }

    /**
     * This overload takes the app id from the bean, both for registering and for the request
     * itself.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wechatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //微信支付
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayBean.appId,true);
        api.registerApp(wechatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = wechatPayBean.appId;
        payReq.partnerId = wechatPayBean.partnerId;
        payReq.prepayId = wechatPayBean.prepayId;
        payReq.packageValue = wechatPayBean.packageValue;
        payReq.nonceStr = wechatPayBean.nonceStr;
        payReq.timeStamp = wechatPayBean.timeStamp;
        payReq.sign = wechatPayBean.sign;
        api.sendReq(payReq);
    }
}
