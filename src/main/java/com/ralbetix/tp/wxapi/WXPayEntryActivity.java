/*
 * Shows the outcome of a WeChat payment and passes it to a callback supplied by the caller.
 * weChatPay stores the callback in a static field, registers the app id and sends a PayReq copied
 * from a CommonWeChatPayBean. WeChat then starts this activity, or delivers a new intent to it,
 * and the intent is handed to the SDK in onCreate or onNewIntent. onResp handles only pay-type
 * responses: it forwards the raw error code with a message and writes the message into the dialog,
 * which stays open until ok is called.
 */
package com.ralbetix.tp.wxapi;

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
     * Static so the instance WeChat starts can reach the callback given to weChatPay. The last
     * caller wins, and the field may be null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses an alert-dialog layout. The title view is looked up through a different R class
        // than the message view.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onCreate does not run again for an existing instance, so the new intent is parsed here.
        // setIntent makes later getIntent calls return it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result dialog. No other method here calls finish.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are logged only. The callback gets the SDK code itself: 0
        // for success, -2 for cancel, and any other code, such as -1, gives the message
        // "支付失败：其他异常。errCode:=-1".
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String s;
            if (resp.errCode == 0) {
                s = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, s);
            } else if (resp.errCode == -2) {
                s = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, s);
            } else {
                s = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            // The dialog shows the short message without the error code.
            tvMsg.setText(s);
        }
    }

    /**
     * Creates and registers the API with wxAppId, which may differ from payBean.appId, the id
     * placed in the request.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean,
                                 WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxapi.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        wxapi.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean,
                                 WeChatCallback callback) {
        weChatCallback = callback;
        // Uses the bean's own app id both for creating the API and for registration.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        wxapi.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        wxapi.sendReq(request);
    }

}
