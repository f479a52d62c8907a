/*
 * Sends WeChat payment requests and displays their outcome. weChatPay saves a callback in a static
 * field and sends a PayReq filled from a CommonWeChatPayBean. WeChat's answer comes back into this
 * activity, which shows a dialog layout and passes the intent to the SDK. onResp first forwards
 * every response to the UnifyPayPlugin listener, then handles pay responses: it notifies the
 * callback if one is set and shows the message in the dialog. The dialog stays until ok closes it.
 */
package com.yq2023.hmyq.wxapi;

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

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    /**
     * Bound in onCreate before handleIntent, so onResp can write the result text into it.
     */
    private TextView tvMsg;

    /**
     * 微信支付回调
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // The views are set up first because handleIntent can lead straight into onResp, which
        // uses tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current, and handling it again lets a reused
        // instance process a new result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Matches the signature Android needs for an XML click handler; it is the only code in this
     * class that finishes the screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 转发给银联统一支付插件
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);

        // The forwarding above runs before this check, so the plugin receives every response,
        // pay-type or not.
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String info;
        //支付结果回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback gets the raw SDK code: 0 is success and -2 is cancel. Any other code,
            // for example -1, ends the message with errCode:=-1.
            if (resp.errCode == 0) {
                info = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                info = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                info = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // Only pay responses change the dialog text; other types leave it as the layout set
            // it.
            tvMsg.setText(info);
        }
    }


    /**
     * 微信支付
     * @param context
     * @param wxAppId  微信app id
     * @param commonWeChatPayBean  微信支付必要数据
     * @param weChatCallback 支付回调
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Static and overwritten per payment; if it is null when a pay result arrives, onResp
        // only shows the message.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // createWXAPI and registerApp use wxAppId, while req.appId is taken from the bean; the
        // next overload uses the bean's appId everywhere.
        IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mWXAPI.registerApp(wxAppId);
        // All signed PayReq fields are copied unchanged from the bean; nothing is computed here.
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mWXAPI.sendReq(req);
    }


    /**
     * 微信支付
     * @param context
     * @param commonWeChatPayBean  微信支付必要数据
     * @param weChatCallback 支付回调
     */
    public static void weChatPay(Context context,  CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Identical to the overload above except that the bean's appId is also used to create and
        // register the API.
        IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        mWXAPI.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mWXAPI.sendReq(req);
    }

}
