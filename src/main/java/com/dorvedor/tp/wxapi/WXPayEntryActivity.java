/*
 * Starts a WeChat Pay request and shows its outcome on a small dialog-style screen. weChatPay
 * copies the fields of a CommonWeChatPayBean into a PayReq, stores the callback statically and
 * sends the request. WeChat then opens this activity; onCreate builds the view and passes the
 * intent to the SDK, and onNewIntent does the same when a running instance receives a new intent.
 * onResp reacts only to pay replies, forwarding the raw error code and a message to a non-null
 * callback and always showing the message in tvMsg.
 */
package com.dorvedor.tp.wxapi;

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

///支付结果
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept so that onNewIntent parses later intents with the instance onCreate built.
     */
    private IWXAPI mIWXAPI ;


    /**
     * The appId argument creates and registers the SDK instance, while the PayReq takes its appId
     * from data, so the two can differ; the other overload uses data.appId for both.
     */
    public static void weChatPay(Context context,String appId, CommonWeChatPayBean data, WeChatCallback callback){
    weChatCallback = callback ;
    IWXAPI api = WXAPIFactory.createWXAPI(context ,appId,true);
        api.registerApp(appId);
        PayReq payRequest = new PayReq();
        // Every order field is copied unchanged from the bean.
        payRequest.appId=data.appId;
        payRequest.partnerId=data.partnerId;
        payRequest.prepayId=data.prepayId;
        payRequest.packageValue=data.packageValue;
        payRequest.nonceStr=data.nonceStr;
        payRequest.timeStamp=data.timeStamp;
        payRequest.sign=data.sign;
        api.sendReq(payRequest);
    }
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback callback){
        weChatCallback = callback ;
        IWXAPI api = WXAPIFactory.createWXAPI(context ,data.appId,true);
        api.registerApp(data.appId);
        PayReq payRequest = new PayReq();
        payRequest.appId=data.appId;
        payRequest.partnerId=data.partnerId;
        payRequest.prepayId=data.prepayId;
        payRequest.packageValue=data.packageValue;
        payRequest.nonceStr=data.nonceStr;
        payRequest.timeStamp=data.timeStamp;
        payRequest.sign=data.sign;
        api.sendReq(payRequest);
    }

    private TextView tvMsg;
    /**
     * Shared by all instances; each weChatPay call replaces it, so a reply reaches only whichever
     * caller paid last.
     */
    public static WeChatCallback weChatCallback ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title comes from the com.od resources and the message view from com.cyvenia.oem, so the
        // layout must hold both ids.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Built from the wx_appid resource, not from the app id given to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq arg0) {}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent returns the new intent, then the same SDK
        // instance parses it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter matches the signature Android uses for click handlers named in a layout;
     * the screen stays open until this is called.
     */
    public void ok(View v) {
        finish();
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode==="+resp.errCode);
        // Replies of any other type are ignored, leaving the message view and the callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            if (resp.errCode == 0) {//支付成功
                result = "支付成功。";
                // The callback gets the SDK code itself, here 0 or later -2, and a missing
                // callback still lets tvMsg show the result.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            } else if (resp.errCode == -2) {//取消
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            } else {// -1 支付失败
                result = "支付失败：其他异常。";
                // For errCode -1 the callback message ends with "errCode:=-1", while tvMsg shows
                // the message without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }


}
