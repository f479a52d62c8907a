/*
 * Sends WeChat Pay orders and displays the payment result. A weChatPay overload keeps the callback
 * in the static field, builds a PayReq from a CommonWeChatPayBean and sends it. A result intent
 * arriving in onCreate or onNewIntent goes to the SDK, which calls onResp. onResp handles only pay
 * responses, choosing one of three messages by error code, forwarding it to the callback, and
 * writing it into the alert message view.
 */
package com.yb2020.zyykt.wxapi;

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
    private TextView tvMsg;
    /**
     * Set once in onCreate; onNewIntent reuses it to handle later intents.
     */
    private IWXAPI mIWXAPI;
    /**
     * Shared by both weChatPay overloads; the last call wins, and a null value skips the report.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the alert_dialog layout; the title view is looked up through com.od.R and the
        // message view through com.cyvenia.oem.R.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent makes getIntent return the result currently being handled.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the activity; onResp never does so itself.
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
        // Responses of any other type are logged and leave the message unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;
            if (baseResp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else if (baseResp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                // Only this branch appends the code: errCode -3 reaches the callback as the
                // generic failure text plus errCode:=-3, but the screen shows the text alone.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     *
     * @param mContext
     * @param app_id
     * @param response
     * @param callback
     */
    public static void weChatPay(Context mContext, String app_id, CommonWeChatPayBean response, WeChatCallback callback) {
        // app_id drives createWXAPI and registerApp, while the request's appId is copied from the
        // bean, so the two may differ.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, app_id, true);
        wxapi.registerApp(app_id);
        PayReq payReq = new PayReq();
        payReq.appId = response.appId;
        payReq.partnerId = response.partnerId;
        payReq.prepayId = response.prepayId;
        payReq.packageValue = response.packageValue;
        payReq.nonceStr = response.nonceStr;
        payReq.timeStamp = response.timeStamp;
        payReq.sign = response.sign;
        // The seven bean fields, sign included, are copied as given; nothing is computed here.
        wxapi.sendReq(payReq);
    }


    /**
     * 微信支付
     *
     * @param mContext
     * @param response
     * @param callback
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean response, WeChatCallback callback) {
        // The bean's appId is used for both the API and the request.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, response.appId, true);
        wxapi.registerApp(response.appId);
        PayReq payReq = new PayReq();
        payReq.appId = response.appId;
        payReq.partnerId = response.partnerId;
        payReq.prepayId = response.prepayId;
        payReq.packageValue = response.packageValue;
        payReq.nonceStr = response.nonceStr;
        payReq.timeStamp = response.timeStamp;
        payReq.sign = response.sign;
        wxapi.sendReq(payReq);
    }
}
