/*
 * Starts WeChat Pay requests and shows their result on a small dialog-style screen. weChatPay
 * stores the caller's WeChatCallback in a static field, copies the prepared order fields into a
 * PayReq and sends it. WeChat then starts this activity, and onCreate (or onNewIntent, if the
 * instance is reused) hands the intent to handleIntent, which calls onResp. onResp reacts only to
 * pay responses: it passes the raw error code and a message to the callback when one is set, and
 * writes a matching message into the dialog. The screen stays open until ok finishes it.
 */
package com.pelterex.tiepai.wxapi;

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
     * Shared by every pay request, so the latest weChatPay call wins; it may be null, which onResp
     * checks before each call.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept so that onNewIntent can parse later intents with the same instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id comes from a different R class than the layout and message ids.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Created without the signature-check flag, using the app id from resources.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent, and the new result is then
        // dispatched the same way as in onCreate.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * The View parameter fits the signature of a layout onClick handler; it closes the result
     * screen.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String strMsg;
        // Responses of other types are ignored and leave the message view empty.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Codes map as 0 success, -2 user cancelled, anything else a generic failure. The
            // callback gets the raw code, so -1 gives back(-1, a message ending in errCode:=-1),
            // while the dialog shows the shorter text.
            if (resp.errCode == 0) {
                strMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                strMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                strMsg = "支付失败：其他异常。";
            }

            tvMsg.setText(strMsg);

        }
    }

    
    /**
     * Creates and registers the API with wx_appid, but the PayReq's appId comes from the bean, so
     * the two may differ. The bean's fields are copied unchanged and must arrive already signed,
     * because no signature is computed here.
     */
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean commWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wx_appid, true);
        mIWXAPI.registerApp(wx_appid);
        PayReq payReq = new PayReq();
        payReq.appId = commWeChatPayBean.appId;
        payReq.partnerId = commWeChatPayBean.partnerId;
        payReq.prepayId = commWeChatPayBean.prepayId;
        payReq.packageValue = commWeChatPayBean.packageValue;
        payReq.nonceStr = commWeChatPayBean.nonceStr;
        payReq.timeStamp = commWeChatPayBean.timeStamp;
        payReq.sign = commWeChatPayBean.sign;
        mIWXAPI.sendReq(payReq);
    }

    /**
     * Same request as the other overload, except that the bean's appId is also used to create and
     * register the API.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, commWeChatPayBean.appId, true);
        mIWXAPI.registerApp(commWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commWeChatPayBean.appId;
        payReq.partnerId = commWeChatPayBean.partnerId;
        payReq.prepayId = commWeChatPayBean.prepayId;
        payReq.packageValue = commWeChatPayBean.packageValue;
        payReq.nonceStr = commWeChatPayBean.nonceStr;
        payReq.timeStamp = commWeChatPayBean.timeStamp;
        payReq.sign = commWeChatPayBean.sign;
        mIWXAPI.sendReq(payReq);
    }
}
