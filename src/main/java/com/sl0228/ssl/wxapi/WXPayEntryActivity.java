/*
 * Launches WeChat Pay for an order prepared elsewhere and shows the outcome on a dialog-style
 * screen. weChatPay fills a PayReq from the bean's signed fields, keeps the callback in the static
 * field and sends the request. WeChat then opens this activity, where onCreate or onNewIntent
 * passes the intent to the SDK. onResp sends the pay result to the callback and writes a message
 * into the view. The screen stays up until ok finishes it.
 */
package com.sl0228.ssl.wxapi;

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

    private IWXAPI mIWXAPI;
    public static WeChatCallback    weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById( com.od.R.id.title)).setText("支付结果");
        // Assigned before handleIntent, since onResp sets the text of this view.
        tvMsg = (TextView)findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString( R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest result when the running activity receives
        // another intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Takes a View so it matches the signature Android requires for an android:onClick handler.
     */
    public void ok(View view){
        WXPayEntryActivity.this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
    	LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Only pay responses are handled. Other response types are logged and leave the message
        // view untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg="";
            // The callback gets WeChat's raw errCode rather than WXEntryActivity's 1/2/3 codes: 0
            // is success, -2 is cancel, and the rest are failures. For example, errCode -5 gives
            // the callback a message ending in errCode:=-5, while the screen shows the same text
            // without it.
            if(resp.errCode == 0){
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            }else if(resp.errCode == -2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            }else{
                if (weChatCallback != null) weChatCallback.back( resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }
    /**
     * 微信支付
     */
    public static void weChatPay(Context context,String appid,CommonWeChatPayBean bean,WeChatCallback weChatCallback){
    	// Set before sending so onResp can find it. Each call replaces the previous callback.
    	WXPayEntryActivity.weChatCallback = weChatCallback;
        // The appid argument creates and registers the API, but req.appId is still taken from the
        // bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid,true);
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
    /**
     * 微信支付
     */
    public static void weChatPay(Context context,CommonWeChatPayBean bean,WeChatCallback weChatCallback){
    	WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses bean.appId throughout: for creating the API, for registration and in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId,true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
