/*
 * Receives WeChat payment results and shows them in a dialog-style activity. The static weChatPay
 * overloads store a callback in a shared static field and send a PayReq copied from the bean.
 * WeChat opens this activity, whose IWXAPI from onCreate passes each intent, first or reused, to
 * onResp. onResp writes a message into tvMsg and reports the raw errCode to the callback. The ok
 * handler closes the dialog.
 */
package com.lorrovia.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * onResp calls this without a null check, so weChatPay must have set it before any type-5
     * response arrives.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Set in onCreate and needed again by onNewIntent.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        this.tvMsg = (TextView) findViewById(R.id.alert_message);
        this.mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        this.mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * setIntent updates getIntent for later code. handleIntent then sends the new payment result
     * to onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Only closes the activity. The View parameter fits Android's click-handler signature for
     * layouts.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        if (baseResp.getType() == 5) {
            String message;
            if (baseResp.errCode == 0) {
                weChatCallback.back(baseResp.errCode, "支付成功。");
                message = "支付成功。";
            } else if (baseResp.errCode == -2) {
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                message = "支付失败：您取消了当前支付。";
            } else {
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                message = "支付失败：其他异常。";
            }
            this.tvMsg.setText(message);
        }
    }

    /**
     * The appId argument is only used for registration. The request's own appId comes from the
     * bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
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
     * Same as the other overload, except that registration also uses the bean's appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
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
