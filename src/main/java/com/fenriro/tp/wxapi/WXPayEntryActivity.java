/*
 * Sends WeChat Pay requests and displays the result in a dialog-style screen. A static weChatPay
 * overload saves the caller's WeChatCallback and sends a PayReq copied field by field from the pay
 * bean. When WeChat opens or reopens this activity, onCreate or onNewIntent gives the intent to
 * the SDK, which calls onResp. onResp acts only on pay responses: it writes a result line into the
 * dialog and passes WeChat's raw error code and a message to the saved callback. The screen stays
 * until ok finishes it.
 */
package com.fenriro.tp.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Stored so later intents in onNewIntent are parsed by the same API object.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Must follow the tvMsg lookup, since handleIntent may call onResp, which sets tvMsg's
        // text.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest pay result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity; the View parameter allows it to serve as a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String info = "支付失败：您取消了当前支付。";
            // Example: errCode -2 shows 支付失败：您取消了当前支付。 and calls back(-2, that text). The callback
            // always receives WeChat's own code, not the login entry's 1/2/3.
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
            tvMsg.setText(info);
        }
    }

    /**
     * Callback of the latest weChatPay call, replaced by the next one. Results are reported only
     * when it is non-null.
     */
    public static WeChatCallback weChatCallback;

    /**
     * @param payData  支付的数据
     */
    public static void weChatPay(Context mContext, String wxApiKey, CommonWeChatPayBean payData, WeChatCallback callback) {
        // Saved before sendReq so the pay result can reach it.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxApiKey, true);
        api.registerApp(wxApiKey);//通过WXAPIFactory工厂，生成IWXAPI的实例,并注册微信
        PayReq req = new PayReq();
        req.appId = payData.appId;
        req.partnerId = payData.partnerId;
        req.prepayId = payData.prepayId;
        req.packageValue = payData.packageValue;
        req.nonceStr = payData.nonceStr;
        req.timeStamp = payData.timeStamp;
        req.sign = payData.sign;
        api.sendReq(req);
    }


    /**
     * Like the other overload, but payBean.appId serves both for registration and in the request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, payBean.appId, true);
        api.registerApp(payBean.appId);//通过WXAPIFactory工厂，生成IWXAPI的实例,并注册微信
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

}
