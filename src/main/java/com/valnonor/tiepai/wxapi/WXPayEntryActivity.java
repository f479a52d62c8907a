/*
 * Shows the result of a WeChat Pay request in a dialog and passes it on to the caller's callback.
 * weChatPay stores the callback in a static field, copies the order fields from
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then returns to this activity, which
 * loads the dialog layout and lets the SDK dispatch the intent to onResp. onResp writes a message
 * into the dialog and reports the raw error code to the callback. ok closes the screen.
 */
package com.valnonor.tiepai.wxapi;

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
     * Kept as a field because onNewIntent reuses it for later intents.
     */
    private IWXAPI mIWXAPI;
    /**
     * 微信支付回调
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view id comes from com.od.R and the message view id from the app's own R.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Created without the signature-check flag.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The public method with a single View parameter matches the signature of an XML onClick
     * handler.
     */
    public void ok(View v){
        WXPayEntryActivity.this.finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Any other type leaves the dialog text as it is.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String r = "";
            // 0 means success, -2 means the user cancelled, and any other code is a generic
            // failure. The callback gets the raw code, so a cancel produces back(-2, ...). With no
            // callback stored, only the dialog text changes.
            if(resp.errCode == 0){
                r = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            }else if(resp.errCode == -2){
                r = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            }else {
                r = "支付失败：其他异常。";
                // The callback message adds the code, so errCode -1 gives a message ending in
                // "errCode:=-1", while the dialog shows only the generic text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(r);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context,String weChat_app_id, CommonWeChatPayBean payModel,WeChatCallback wCallback){
        // The SDK is created and registered with the weChat_app_id parameter, while PayReq.appId
        // comes from the bean.
        weChatCallback = wCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChat_app_id,true);
        api.registerApp(weChat_app_id);
        // Every field is copied unchanged from the bean. WeChat Pay computes sign over these
        // values, so they must reach WeChat exactly as received.
        PayReq request = new PayReq();
        request.appId = payModel.appId;
        request.partnerId = payModel.partnerId;
        request.prepayId = payModel.prepayId;
        request.packageValue = payModel.packageValue;
        request.nonceStr = payModel.nonceStr;
        request.timeStamp = payModel.timeStamp;
        request.sign = payModel.sign;
        api.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context,CommonWeChatPayBean payModel,WeChatCallback wCallback){
        // Uses the bean's appId both to create the SDK and in the request.
        weChatCallback = wCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payModel.appId,true);
        api.registerApp(payModel.appId);
        PayReq request = new PayReq();
        request.appId = payModel.appId;
        request.partnerId = payModel.partnerId;
        request.prepayId = payModel.prepayId;
        request.packageValue = payModel.packageValue;
        request.nonceStr = payModel.nonceStr;
        request.timeStamp = payModel.timeStamp;
        request.sign = payModel.sign;
        api.sendReq(request);
    }

}
