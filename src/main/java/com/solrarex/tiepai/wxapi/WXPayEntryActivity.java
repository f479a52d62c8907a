/*
 * Sends WeChat Pay requests built from a CommonWeChatPayBean and shows the result when WeChat
 * opens this activity. weChatPay stores the caller's callback in a static field and sends a
 * PayReq. onCreate, or onNewIntent when the activity is reused, passes the intent to the SDK,
 * which calls onResp. onResp acts only on pay responses: it writes a message into the alert layout
 * and forwards the raw errCode with that message to the callback. The user closes the screen
 * through ok.
 */
package com.solrarex.tiepai.wxapi;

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
     * Created once in onCreate and reused when a new intent arrives.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Replaced by each weChatPay call and null-checked before each callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Shared alert layout. Its title comes from com.od.R and its message view from the app's
        // R.
        setContentView(R.layout.alert_dialog);
        TextView titleTV = (TextView) findViewById(com.od.R.id.title);
        titleTV.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest reply, then dispatches it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    @Override
    public void onReq(BaseReq req) {
    }
    
    /**
     * Only finishes the activity. onResp leaves it open so the result text can be read.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Other response types are ignored and the message text stays as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result="";
            // 0 means success and -2 means cancelled. Any other code, for example -1, sends
            // "支付失败：其他异常。errCode:=-1" to the callback, while the screen shows the text without the
            // code.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            }else if(resp.errCode ==-2){
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            }else{
                result ="支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode,result+"errCode:="+resp.errCode);
                }
            }
            tvMsg.setText(result);
        }
    }
    //微信支付
    public static  void weChatPay(Context context, String APP_ID , CommonWeChatPayBean payBean,
                                  WeChatCallback weChatCallback){
        // The API is registered under APP_ID, but the request takes payBean.appId, so both must
        // match for the payment to fit its registration.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    public static  void weChatPay(Context context,CommonWeChatPayBean payBean,
                                  WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registers under payBean.appId, the same id the request carries.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

}
