/*
 * Sends WeChat Pay requests and shows their results. The static weChatPay overloads store a
 * callback and send a PayReq copied field by field from a payment bean. WeChat then opens this
 * activity, whose onCreate or onNewIntent passes the intent to the SDK so that onResp runs. For
 * pay responses, onResp hands WeChat's own error code and a message to the callback when one is
 * stored, and writes the message into the layout. The activity stays open until ok is invoked.
 */
package com.rentalio.tp.wxapi;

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
    /**
     * Shared by the static starters and the instance that WeChat opens. The latest weChatPay call
     * decides which callback receives the result.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the result now being handled when an existing instance
        // receives it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. Nothing else in this class calls finish.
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
        // Only pay responses are handled. Any other type leaves the screen and the callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "支付失败：您取消了当前支付。";
            // The callback receives WeChat's own code, 0 for success and -2 for cancel, rather
            // than the 1/2/3 statuses of the login activity. Each call is guarded, so the text
            // still reaches the screen when no callback is stored.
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
     * 进行微信支付
     *
     * @param resp 支付参数
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean resp, WeChatCallback callback) {
        // Registers the APP_ID parameter while the request carries the bean's appId. The
        // two-argument overload takes both from the bean.
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true);
        mIWXAPI.registerApp(APP_ID);
        PayReq request = new PayReq();
        request.appId = resp.appId;
        request.partnerId = resp.partnerId;
        request.prepayId = resp.prepayId;
        request.packageValue = resp.packageValue;
        request.nonceStr = resp.nonceStr;
        request.timeStamp = resp.timeStamp;
        request.sign = resp.sign;
        mIWXAPI.sendReq(request);
    }

    /**
     * 进行微信支付
     *
     * @param resp 支付参数
     */
    public static void weChatPay(Context context, CommonWeChatPayBean resp, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, resp.appId, true);
        mIWXAPI.registerApp(resp.appId);
        PayReq request = new PayReq();
        request.appId = resp.appId;
        request.partnerId = resp.partnerId;
        request.prepayId = resp.prepayId;
        request.packageValue = resp.packageValue;
        request.nonceStr = resp.nonceStr;
        request.timeStamp = resp.timeStamp;
        request.sign = resp.sign;
        mIWXAPI.sendReq(request);
    }
}
