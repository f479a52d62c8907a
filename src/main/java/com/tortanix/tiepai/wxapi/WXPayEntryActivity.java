/*
 * Starts WeChat Pay and displays the payment result in a dialog layout. weChatPay saves the
 * caller's callback in a static field, fills a PayReq from the order bean and sends it. When
 * WeChat returns, onCreate or onNewIntent gives the intent to the SDK, which calls onResp. onResp
 * sets the dialog message and passes the raw errCode with text to the callback when one is stored.
 * The screen closes only through ok.
 */
package com.tortanix.tiepai.wxapi;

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
 * 描述:WXPayEntryActivity 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Kept in a field so that onNewIntent can reuse the same SDK object for later result
        // intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and handleIntent processes a result
        // delivered while this activity is still open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter lets this serve as a click handler; onResp never finishes the activity
     * itself.
     */
    public void ok(View view) {
        finish();
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are ignored. An errCode of 0 means success and -2 a user cancel;
        // any other value goes to default. For example, an errCode of -1 sends a message ending in
        // "errCode:=-1". When no callback is stored, only the dialog text is set.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    result = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 使用指定的appId调用微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payData, WeChatCallback callback) {
        // Builds and registers the SDK object with the appId argument, while the request carries
        // payData.appId.
        weChatCallback = callback;
        IWXAPI mWeChatApi = WXAPIFactory.createWXAPI(context, appId, true);
        //将应用的appId注册到微信
        mWeChatApi.registerApp(appId);
        //调用微信支付
        PayReq payReq = new PayReq();
        payReq.appId = payData.appId;
        payReq.partnerId = payData.partnerId;
        payReq.prepayId = payData.prepayId;
        payReq.packageValue = payData.packageValue;
        payReq.nonceStr = payData.nonceStr;
        payReq.timeStamp = payData.timeStamp;
        payReq.sign = payData.sign;
        mWeChatApi.sendReq(payReq);
    }

    /**
     * 使用支付数据中的appId调用微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payData, WeChatCallback callback) {
        // Takes the app id only from payData, for the SDK object, the registration and the
        // request.
        weChatCallback = callback;
        IWXAPI mWeChatApi = WXAPIFactory.createWXAPI(context, payData.appId, true);
        //将应用的appId注册到微信
        mWeChatApi.registerApp(payData.appId);
        //调用微信支付
        PayReq payReq = new PayReq();
        payReq.appId = payData.appId;
        payReq.partnerId = payData.partnerId;
        payReq.prepayId = payData.prepayId;
        payReq.packageValue = payData.packageValue;
        payReq.nonceStr = payData.nonceStr;
        payReq.timeStamp = payData.timeStamp;
        payReq.sign = payData.sign;
        mWeChatApi.sendReq(payReq);
    }
}
