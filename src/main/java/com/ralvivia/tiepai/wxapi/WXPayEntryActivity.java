/*
 * Starts WeChat Pay requests and shows the result on a dialog-style screen. A static weChatPay
 * overload saves the caller's callback, copies the order fields of a CommonWeChatPayBean into a
 * PayReq and sends it through the OpenSDK. When WeChat reopens this activity, onCreate or
 * onNewIntent hands the intent to the SDK, which calls onResp. onResp first forwards the response
 * to UnifyPayPlugin, then reports pay results to the saved callback and shows the message in the
 * dialog.
 */
package com.ralvivia.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
     * Reused by onNewIntent, so later deliveries go through the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay before the request is sent; onResp reads it for every pay result.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView text = (TextView) findViewById(com.od.R.id.title);
        text.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // 处理微信传入的Intent
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent to the newest intent when WeChat delivers to an activity that already
        // exists.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, of any type, is first passed to UnifyPayPlugin's WeChat listener, before
        // the local pay handling below.
        UnifyPayPlugin.getInstance(WXPayEntryActivity.this).getWXListener().onResponse(this, resp);
        
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        String result = "";

        // Non-pay responses pass no further than the plugin call above.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 is success and -2 is cancel; for any other code, such as -1, the callback gets
            // "支付失败：其他异常。errCode:=-1" while the dialog shows only the message.
            if (resp.errCode == 0) {
                result = "支付成功。";
                weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }

            tvMsg.setText(result);
        }
    }


    /**
     * 发起微信支付请求,返回到当前页面的回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        //微信支付回调初始化
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // Signature checking is on; the appId parameter is registered, but req.appId is taken from
        // the bean.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        iwxapi.sendReq(req);
    }

    /**
     * 发起微信支付请求,返回到当前页面的回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        //微信支付回调初始化
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // This overload takes the app id from the bean for both registration and the request, so
        // they always match.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        iwxapi.registerApp(bean.appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        iwxapi.sendReq(req);
    }
}
