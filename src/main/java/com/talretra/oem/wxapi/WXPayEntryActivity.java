/*
 * Sends WeChat Pay requests and displays their result on a dialog-style screen. A weChatPay
 * overload saves the callback statically, registers the app, fills a PayReq from the signed fields
 * of a CommonWeChatPayBean and sends it. WeChat then opens this activity, which hands the intent
 * to the SDK from onCreate or onNewIntent. onResp sets the message text and passes the errCode and
 * a message to the callback when one is stored. The screen stays open until ok finishes it.
 */
package com.talretra.oem.wxapi;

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
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Stored so onNewIntent can handle later intents with the same instance.
     */
    private IWXAPI mIWXAPI;//微信api
    private TextView tvMsg;//显示支付结果

    /**
     * Static and overwritten on each weChatPay call, so only the latest payment gets notified. If
     * it is null when the pay result arrives, the result is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;//定义回调

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置对话框。
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        //处理第三方返回值/处理意图。
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * 处理第三方返回值/处理意图。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the activity's intent so getIntent returns the latest one, then lets the SDK
        // dispatch it.
        setIntent(intent);
        //处理第三方返回值/处理意图。
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * 微信终端对第三方程序发起请求时, 会回调这个方法.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        /** 当微信给APP终端发送消息之后, 会回调这个方法
         *  errCode取值是0时, 支付成功.
         */
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-pay responses leave the message untouched.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String text = "支付失败：您取消了当前支付。";
            // The text starts as the cancel message, which case -2 keeps. For example, errCode 0
            // sets the success text, while errCode -1 hits default and reports "errCode:=-1" to
            // the callback.
            switch (baseResp.errCode) {
                case 0:
                    text = "支付成功。";
                     if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                    break;
                case -2:
                                         if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    text = "支付失败：其他异常。";
                                        if (weChatCallback != null) {
                                            weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                                        }
                    break;
            }
            tvMsg.setText(text);
        }
    }

    /**
     * 传入appID，拉起微信支付，支付状态通过回调返回
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean bean, WeChatCallback back) {
        // The API is created and registered with appID, but the request's appId comes from the
        // bean.
        WXPayEntryActivity.weChatCallback = back;
        //上下文,注册你的appId
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appID, true);
        //将该app注册到微信
        msgApi.registerApp(appID);
        //声明这是一个微信支付类，拉起微信需要
        PayReq req = new PayReq();
        //设置内容/参数
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        //拉起微信支付
        msgApi.sendReq(req);
    }

    /**
     * 使用bean中的appID拉起微信支付，支付状态通过回调返回
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback back) {
        // Identical to the other overload except that bean.appId is used for creating and
        // registering the API as well as for the request.
        WXPayEntryActivity.weChatCallback = back;
        //上下文,注册你的appId
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        //将该app注册到微信
        msgApi.registerApp(bean.appId);
        //声明这是一个微信支付类，拉起微信需要
        PayReq req = new PayReq();
        //设置内容/参数
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        //拉起微信支付
        msgApi.sendReq(req);
    }
}
