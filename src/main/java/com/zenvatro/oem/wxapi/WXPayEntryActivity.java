/*
 * Shows the outcome of a WeChat Pay request in a dialog-style layout and forwards it to one shared
 * static WeChatCallback. The static weChatPay overloads store the callback, register an app id and
 * send a PayReq built from a CommonWeChatPayBean. When WeChat returns, onCreate or onNewIntent
 * gives the intent to the SDK, which calls onResp. onResp reacts only to pay responses, writes a
 * message into the alert_message view and passes WeChat's raw errCode to the callback. The
 * activity remains open until ok is called.
 */
package com.zenvatro.oem.wxapi;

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
    private TextView tvMsg;
    /**
     * Shared by both weChatPay overloads and read in onResp; each call overwrites the previous
     * callback, and nothing resets it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        //获取微信接口实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        //获取intent传递过来的消息，并分发消息结果
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it. handleIntent relies on mIWXAPI
        // having been created in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type leave both the view and the callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback receives WeChat's own errCode: 0 for success, -2 for a user cancel, and
            // any other value gets the generic text. For example, -1 yields a message ending in
            // errCode:=-1.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");

            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // Depends on tvMsg, which onCreate looked up from the alert_message view.
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context act, String appId, CommonWeChatPayBean weChatPay, WeChatCallback back) {
        // Registers the appId argument while the request carries weChatPay.appId, so the two may
        // differ. The overload below uses the bean's appId for both.
        weChatCallback = back;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(act, appId, true);
        // 将该app注册到微信
        api.registerApp(appId);

        PayReq req = new PayReq();
        //应用ID
        req.appId = weChatPay.appId;
        //商户ID
        req.partnerId = weChatPay.partnerId;
        req.prepayId = weChatPay.prepayId;
        req.packageValue = weChatPay.packageValue;
        //随机串
        req.nonceStr = weChatPay.nonceStr;
        //时间戳
        req.timeStamp = weChatPay.timeStamp;
        //签名
        req.sign = weChatPay.sign;

        //发送请求，调起微信
        api.sendReq(req);
    }

    /**
     * Same as the overload above except that the SDK instance and registration use the bean's own
     * appId.
     */
    public static void weChatPay(Context act, CommonWeChatPayBean weChatPay, WeChatCallback back) {
        weChatCallback = back;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(act, weChatPay.appId, true);
        // 将该app注册到微信
        api.registerApp(weChatPay.appId);

        PayReq req = new PayReq();
        //应用ID
        req.appId = weChatPay.appId;
        //商户ID
        req.partnerId = weChatPay.partnerId;
        req.prepayId = weChatPay.prepayId;
        req.packageValue = weChatPay.packageValue;
        //随机串
        req.nonceStr = weChatPay.nonceStr;
        //时间戳
        req.timeStamp = weChatPay.timeStamp;
        //签名
        req.sign = weChatPay.sign;

        //发送请求，调起微信
        api.sendReq(req);
    }
}
