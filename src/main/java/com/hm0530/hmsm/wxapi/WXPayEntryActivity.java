/*
 * Sends a WeChat Pay request and shows its result on a small dialog-style screen. A static
 * weChatPay call stores the caller's callback in a shared static field and sends a PayReq built
 * from the order bean. WeChat then opens this activity, and onCreate or onNewIntent hands the
 * intent to the SDK. onResp writes the outcome into the message view and forwards the raw error
 * code to the callback. The screen stays open until ok is called.
 */
package com.hm0530.hmsm.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the handle created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private  TextView tvMsg;
    /**
     * Each weChatPay call overwrites this field, so only the latest caller hears the result.
     */
    public static  WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Must be looked up before handleIntent runs, because onResp writes the result text into
        // it.
        tvMsg=findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when a running instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View, the form an XML onClick handler needs, and closes the result screen.
     */
    public void ok(View view) {
        finish();
    }


    @Override
    public void onResp(BaseResp baseResp) {
        /**
         * errcode   描述
         * 0          成功
         * -2         用户取消
         * 其他       其他异常
         */
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
        // Only pay replies are handled; any other type leaves the text and the callback untouched.
        // The callback receives the SDK code unchanged, for example -2 with the cancel message.
        // Any code other than 0 or -2 gets the generic failure text with the code appended. When
        // no callback is stored, the call is skipped but the text is still shown.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//微信支付
            String result="";
            if (baseResp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付成功。");
            } else if (baseResp.errCode  == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。") ;
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode) ;
            }
            tvMsg.setText(result);



        }
    }
    /**
     * 调用微信支付
     *
     * @param context          上下文
     * @param  appKey wx_appid
     * @param bean           微信支付订单详情
     */
    public static void weChatPay(Context context,String appKey, CommonWeChatPayBean bean,WeChatCallback weChatCallback) {//微信支付
        // Creates and registers the API with appKey, while the request itself still carries
        // bean.appId.
        WXPayEntryActivity.weChatCallback=weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appKey, true);
        mIWXAPI.registerApp(appKey);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        mIWXAPI.sendReq(request);
    }
    /**
     * Uses bean.appId for creating and registering the API as well as for the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean,WeChatCallback weChatCallback) {//微信支付
        WXPayEntryActivity.weChatCallback=weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, bean.appId, true);
        mIWXAPI.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        mIWXAPI.sendReq(request);
    }

    /**
     * Requests that come from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }
}
