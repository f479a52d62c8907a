/*
 * Starts WeChat Pay requests and shows their outcome on a small result screen. Each weChatPay
 * overload copies the prepaid order fields from the bean into a PayReq, stores the callback in the
 * static field and sends the request. WeChat then opens this activity, and onCreate or onNewIntent
 * passes the intent to handleIntent, which calls onResp. onResp reports the SDK error code and a
 * message to the callback and writes a message onto the screen, which stays open until ok is
 * invoked.
 */
package com.cyletro.oem.wxapi;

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

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Separate from the login activity's callback; each weChatPay call replaces it, and it stays
     * set after a result arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg=((TextView) findViewById(R.id.alert_message));
        // Created here and reused by onNewIntent, which therefore depends on onCreate having run
        // on this instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, and handleIntent
        // processes a result delivered to an instance that is already open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter fits the signature of a layout onClick handler; onResp never finishes the
     * activity, so this is what closes it.
     */
    public void ok(View v){
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = "";
        // Responses of any other type are ignored and leave the message view as the layout set it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            // The callback gets resp.errCode itself, for example 0 for ERR_OK and -2 for
            // ERR_USER_CANCEL, not the 1/2/3 codes that the login activity uses; any other code
            // takes default, whose callback text includes the code while the screen text does not.
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    msg = "支付成功。";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    msg = "支付失败：您取消了当前支付。";
                    break;
                default:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+ resp.errCode);
                    msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    //微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        // The API is created and registered under the appId argument, while the request itself
        // carries bean.appId.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);

        PayReq payRequest = new PayReq();
        payRequest.appId = bean.appId;
        payRequest.partnerId = bean.partnerId;
        payRequest.prepayId = bean.prepayId;
        payRequest.packageValue = bean.packageValue;
        payRequest.nonceStr = bean.nonceStr;
        payRequest.timeStamp = bean.timeStamp;
        payRequest.sign = bean.sign;
        iwxapi.sendReq(payRequest);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload takes bean.appId for creating the API, registering it and filling the
        // request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        iwxapi.registerApp(bean.appId);

        PayReq payRequest = new PayReq();
        payRequest.appId = bean.appId;
        payRequest.partnerId = bean.partnerId;
        payRequest.prepayId = bean.prepayId;
        payRequest.packageValue = bean.packageValue;
        payRequest.nonceStr = bean.nonceStr;
        payRequest.timeStamp = bean.timeStamp;
        payRequest.sign = bean.sign;
        iwxapi.sendReq(payRequest);
    }

}
