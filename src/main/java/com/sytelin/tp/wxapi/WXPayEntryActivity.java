/*
 * Sends WeChat Pay requests and shows the outcome on a dialog-style screen. weChatPay saves the
 * caller's WeChatCallback in a static field, registers the app ID and sends a PayReq built from a
 * CommonWeChatPayBean. WeChat then opens this activity, onCreate or onNewIntent hands the intent
 * to IWXAPI, and onResp reports the payment status to the callback and the message view.
 */
package com.sytelin.tp.wxapi;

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
     * Set up in onCreate with the app ID from resources; onNewIntent reuses it, so it depends on
     * onCreate having run first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // onResp writes into this view, so it must be found before handleIntent below dispatches
        // the response.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        //必须调用此句话
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() to the new intent, then lets the SDK dispatch it to onResp on this
        // instance instead of a new one.
        setIntent(intent);
        //必须调用此句话
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 确定按钮
     */
    public void ok(View v) {
        // Dismisses the result screen; its View parameter matches the click-handler form used by
        // layout XML.
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types leave the message view unchanged and trigger no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback gets errCode as its status, and a null callback is skipped while the
            // text is still shown; for errCode -1 the callback receives -1 and
            // "支付失败：其他异常。errCode:=-1", while the screen omits the code.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * The API is created and registered with wxAppID, while payReq.appId is taken from the bean.
     */
    public static void weChatPay(Context context, String wxAppID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wCallback) {
        weChatCallback = wCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        api.registerApp(wxAppID);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }

    /**
     * Uses the bean's appId both to register and in the request, and saves the callback before
     * sendReq so onResp can report to it.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wCallback) {
        weChatCallback = wCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }
}
