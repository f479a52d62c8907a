/*
 * Starts WeChat Pay requests and shows their outcome on a small dialog-style screen. A weChatPay
 * overload stores the caller's callback in a static field, copies the order fields of a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat later opens this activity, which passes
 * its intent to the SDK so that onResp runs. onResp reports pay results to the callback when one
 * is set and writes the message into the dialog, which the user closes through ok.
 */
package com.dalvavan.tiepai.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the same API instance for later intents.
     */
    private IWXAPI mIWXAPI;

    /**
     * Shared between the static starters and the activity instance; when it is null, results
     * appear only on screen.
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
        // setIntent keeps getIntent in step with the latest WeChat delivery when the existing
        // activity is reused instead of recreated.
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
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        String result = "";

        // Only pay responses are handled; for any other type the message stays empty and nothing
        // is shown or called back.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 means success and -2 means user cancel. Any other value, say -1, sends
            // "支付失败：其他异常。errCode:=-1" to the callback, while the dialog shows the message without
            // the code.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, result);
                }
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, result);
                }
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
                }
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

        // Passing true to createWXAPI turns on signature checking. The appId parameter is
        // registered here, while req.appId below comes from the bean, so the two are separate
        // inputs.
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

        // Unlike the overload above, the app id used to create and register the API comes from the
        // bean, so it always equals req.appId.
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
