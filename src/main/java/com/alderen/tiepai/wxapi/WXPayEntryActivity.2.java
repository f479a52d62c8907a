/*
 * Starts WeChat payments and shows their outcome on a dialog-style screen. weChatPay stores the
 * caller's callback in a static field, copies the prepared order fields from a CommonWeChatPayBean
 * into a PayReq and sends it. WeChat then opens this activity, which passes the intent to onResp
 * from onCreate, or from onNewIntent when an existing instance is reused. onResp reports the raw
 * error code and a message to the stored callback and writes the message into the dialog. The
 * screen stays open until ok is invoked.
 */
package com.alderen.tiepai.wxapi;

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
     * Shared across instances: the latest weChatPay call sets it and the next pay reply reads it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept as a field so onNewIntent can dispatch later intents through the same API object.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, getString(R.string.wx_appid));

        // Must come after the view lookups above, because handling the intent can reach onResp,
        // which writes into tvMsg.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one, then dispatches it,
        // since onCreate does not run again for a reused instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it fits the click-handler signature; it is the only place this activity
     * finishes itself.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+ baseResp.errCode);
        // Replies of other types are logged and otherwise ignored, so the message text stays
        // unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String string = "支付失败：您取消了当前支付。";
            // The callback receives the SDK code itself, for example 0 for success or -2 for
            // cancel; any other code sends the "其他异常" text with the code appended, while the
            // dialog shows the text alone.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                string = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, string);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                string = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, string);
            } else {
                string = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, string + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(string);
        }
    }

    /**
     * Registers under the given APP_ID, but the request carries the bean's appId, not APP_ID.
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);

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

    /**
     * Uses the bean's appId to create the API, to register it and in the request itself.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        // 将应用的appId注册到微信
        api.registerApp(payBean.appId);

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
