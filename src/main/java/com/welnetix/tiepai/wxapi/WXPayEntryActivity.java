/*
 * Starts WeChat payments and shows their outcome. The static weChatPay overloads store a
 * WeChatCallback in a static field, copy the order fields of a CommonWeChatPayBean into a PayReq
 * and send it. WeChat then opens this activity, which shows a dialog titled 支付结果 and passes its
 * intent to the IWXAPI so that onResp runs. onResp acts only on pay responses: it passes the raw
 * errCode and a message to the callback, and shows the message in the dialog until ok closes it.
 */
package com.welnetix.tiepai.wxapi;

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
     * Kept so that onNewIntent can reuse the API built in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static, so the last weChatPay call decides who hears the result; onResp skips it when it is
     * not set.
     */
    public static WeChatCallback weChatCallback = null;   //支付结果回调

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Runs after tvMsg is found, because it may call onResp, which writes to tvMsg.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent; handling it here lets an already
        // open instance show a later payment result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view){
        finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result = "";
        // Other response types leave the dialog text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback gets the raw errCode, 0 for success and -2 for cancel. Any other code,
            // for example -1, gives the callback "支付失败：其他异常。errCode:=-1", while the dialog text
            // leaves the code out.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                result = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                result = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }

    /**
     * The given wxAppId creates and registers the API, while req.appId still comes from the bean,
     * so the two are not tied together.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean temp, WeChatCallback weChatCallback) {
        //绑定回调
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        //真正调起微信支付的地方
        api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = temp.appId;
        req.partnerId = temp.partnerId;
        req.prepayId = temp.prepayId;
        req.packageValue = temp.packageValue;
        req.nonceStr = temp.nonceStr;
        req.timeStamp = temp.timeStamp;
        req.sign = temp.sign;
        api.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean temp, WeChatCallback weChatCallback) {
        //绑定回调
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, temp.appId, true);
        //真正调起微信支付的地方
        api.registerApp(temp.appId);
        PayReq req = new PayReq();
        req.appId = temp.appId;
        req.partnerId = temp.partnerId;
        req.prepayId = temp.prepayId;
        req.packageValue = temp.packageValue;
        req.nonceStr = temp.nonceStr;
        req.timeStamp = temp.timeStamp;
        req.sign = temp.sign;
        api.sendReq(req);
    }
}
