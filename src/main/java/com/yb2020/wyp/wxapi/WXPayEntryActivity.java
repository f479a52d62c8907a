/*
 * Launches WeChat payments and displays their result. Each weChatPay overload saves the callback
 * in a static field, copies the order fields of a CommonWeChatPayBean into a PayReq and sends it.
 * The SDK then opens this activity. The activity shows a result dialog and hands its intent to the
 * SDK in onCreate, and again in onNewIntent, which leads to onResp. onResp passes the raw error
 * code and a message to the callback and shows the message; the dialog closes only through ok.
 */
package com.yb2020.wyp.wxapi;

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
 * 支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused in onNewIntent, so a new intent is handled by the same API
     * object.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Set by weChatPay; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout needs the title view and alert_message; onResp later writes the outcome into
        // tvMsg.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns the latest payment reply rather than the
        // original one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment replies fall through untouched: no callback, no text, and the activity stays
        // open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The callback receives the SDK code unchanged: 0 for success, -2 for cancel,
            // otherwise a failure. For example errCode -1 sends the failure message plus
            // "errCode:=-1", while the dialog shows the message alone.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     *
     * @param context         context
     * @param wxAppId         appId
     * @param infoBean        支付信息
     * @param callback 回调
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean infoBean, WeChatCallback callback) {
        // Saved first because the reply arrives in a system-created activity instance; each call
        // overwrites the previous callback. The API is created and registered with wxAppId, while
        // req.appId comes from infoBean.
        weChatCallback = callback;
        PayReq req = new PayReq();
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        req.appId = infoBean.appId;
        req.partnerId = infoBean.partnerId;
        req.prepayId = infoBean.prepayId;
        req.packageValue = infoBean.packageValue;
        req.nonceStr = infoBean.nonceStr;
        req.timeStamp = infoBean.timeStamp;
        req.sign = infoBean.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context         context
     * @param infoBean        支付信息
     * @param callback        回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean infoBean, WeChatCallback callback) {
        // Works like the overload above, except that infoBean.appId is used to create the API, to
        // register it and to fill the request.
        weChatCallback = callback;
        PayReq req = new PayReq();
        IWXAPI api = WXAPIFactory.createWXAPI(context, infoBean.appId, true);
        api.registerApp(infoBean.appId);
        req.appId = infoBean.appId;
        req.partnerId = infoBean.partnerId;
        req.prepayId = infoBean.prepayId;
        req.packageValue = infoBean.packageValue;
        req.nonceStr = infoBean.nonceStr;
        req.timeStamp = infoBean.timeStamp;
        req.sign = infoBean.sign;
        api.sendReq(req);
    }

}
