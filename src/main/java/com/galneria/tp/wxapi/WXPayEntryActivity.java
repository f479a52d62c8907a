/*
 * Starts WeChat Pay requests and shows their outcome on a dialog-style screen. Either weChatPay
 * overload stores the caller's callback in a static field, registers the app, copies the signed
 * order fields from a CommonWeChatPayBean into a PayReq and sends it. When WeChat returns, this
 * activity hands the intent to the SDK, both on creation and on a new intent. onResp turns a pay
 * result into message text, forwards the raw errCode and a message to the stored callback, and
 * leaves the screen open until ok closes it.
 */
package com.galneria.tp.wxapi;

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
     * Kept as a field so onNewIntent can reuse the instance made in onCreate instead of creating
     * another.
     */
    private IWXAPI mIWXAPI;//微信api
    private TextView tvMsg;//显示支付结果

    /**
     * Set by both weChatPay overloads and read in onResp, so a newer payment replaces the callback
     * of an older one.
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
        // Replaces the stored intent so later getIntent calls see the newest result, then handles
        // it the same way onCreate does.
        setIntent(intent);
        //处理第三方返回值/处理意图。
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen.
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
        // Only pay responses change the message. Other response types leave the text as the layout
        // set it.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The default text is the cancel message, so case -2 needs no assignment. For example,
            // errCode -2 keeps this text and reports -2, while errCode -1 falls to default and
            // reports -1 with the code appended.
            String text = "支付失败：您取消了当前支付。";
            switch (baseResp.errCode) {
                case 0:
                    text = "支付成功。";
                     weChatCallback.back(baseResp.errCode, "支付成功。");
                    break;
                case -2:
                                         weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    text = "支付失败：其他异常。";
                                        weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    break;
            }
            tvMsg.setText(text);
        }
    }

    /**
     * 传入appID，拉起微信支付，支付状态通过回调返回
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean bean, WeChatCallback back) {
        // appID creates and registers the API, while the request carries bean.appId; the two are
        // separate inputs in this overload.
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
        // Same flow as the other overload, but bean.appId is used for creating the API,
        // registering and the request.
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
