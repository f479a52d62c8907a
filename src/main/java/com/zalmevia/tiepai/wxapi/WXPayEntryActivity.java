/*
 * Sends WeChat Pay requests and shows their outcome in a small dialog screen. Either weChatPay
 * overload fills a PayReq from a CommonWeChatPayBean, keeps the caller's callback in a static
 * field and sends the request. When WeChat returns, Android starts this activity or, if it is
 * already running, delivers the intent to onNewIntent. Both paths pass the intent to the SDK,
 * which calls onResp. onResp ignores every response that is not a pay response; for pay responses
 * it reports the raw error code and a message to the callback and writes the message to the
 * screen, which stays open until ok is tapped.
 */
package com.zalmevia.tiepai.wxapi;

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
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Created in onCreate and used again in onNewIntent, so a new intent can only be handled after
     * onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call. onResp reads it in whichever instance receives the
     * result, and calls it only when it is not null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies both the title and the message views. The message text is set only
        // when a pay response arrives.
        setContentView(R.layout.alert_dialog);
        TextView titleTv = findViewById(com.od.R.id.title);
        titleTv.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent, and handleIntent routes it to onResp
        // without recreating the screen.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so Android can bind it as an onClick handler from layout XML. It closes the
     * result dialog.
     */
    public void ok(View v){
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Any other type leaves the screen text and the callback
        // untouched.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            String msg = "";
            // The raw errCode is forwarded as the status: 0 means success and -2 means cancelled.
            // Any other value appends the code to the callback message, so a code of -1 produces
            // "...errCode:=-1". The on-screen text leaves the code out.
            if(resp.errCode == 0){
                msg = "支付成功。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            }else if(resp.errCode == -2){
                msg = "支付失败：您取消了当前支付。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            }else{
                msg = "支付失败：其他异常。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            // This runs after the callback, so the screen updates even if the caller ignores the
            // result.
            tvMsg.setText(msg);
        }
    }


    //微信支付
    public static void weChatPay(Context context, String WeChatAppId, CommonWeChatPayBean mCommonWeChatPayBean, WeChatCallback weChatCb){
        // Stored before sending because the result comes back through a new activity instance, not
        // through a return value.
        weChatCallback = weChatCb;
        //信息填写
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatAppId, true);
        api.registerApp(WeChatAppId);
        PayReq request = new PayReq();
        request.appId = mCommonWeChatPayBean.appId;
        request.partnerId = mCommonWeChatPayBean.partnerId;
        request.prepayId= mCommonWeChatPayBean.prepayId;
        request.packageValue = mCommonWeChatPayBean.packageValue;
        request.nonceStr= mCommonWeChatPayBean.nonceStr;
        request.timeStamp= mCommonWeChatPayBean.timeStamp;
        request.sign= mCommonWeChatPayBean.sign;
        //向微信发送请求
        api.sendReq(request);
    }

    //微信支付
    public static void weChatPay(Context context, CommonWeChatPayBean mCommonWeChatPayBean, WeChatCallback weChatCb){
        weChatCallback = weChatCb;
        //信息填写
        IWXAPI api = WXAPIFactory.createWXAPI(context, mCommonWeChatPayBean.appId, true);
        api.registerApp(mCommonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = mCommonWeChatPayBean.appId;
        request.partnerId = mCommonWeChatPayBean.partnerId;
        request.prepayId= mCommonWeChatPayBean.prepayId;
        request.packageValue = mCommonWeChatPayBean.packageValue;
        request.nonceStr= mCommonWeChatPayBean.nonceStr;
        request.timeStamp= mCommonWeChatPayBean.timeStamp;
        request.sign= mCommonWeChatPayBean.sign;
        //向微信发送请求
        api.sendReq(request);
    }
}
