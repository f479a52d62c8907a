/*
 * Sends a WeChat Pay order and shows the outcome in a small dialog. weChatPay saves the caller's
 * callback statically and builds a PayReq from the signed CommonWeChatPayBean fields. WeChat then
 * delivers the result to this activity through onCreate or onNewIntent, and both hand the intent
 * to the SDK. onResp passes WeChat's raw error code and a message to the callback when one is set,
 * and it writes the message into the dialog. Only ok closes the dialog.
 */
package com.peldatro.oem.wxapi;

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
     * This is created once in onCreate and reused by onNewIntent when WeChat delivers to an
     * existing instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and replaced by each weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that created the activity.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the dialog. The View parameter matches the signature of a layout onClick handler.
     */
    public void ok(View v) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Other types leave the message view as the layout set it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback receives the raw code rather than a mapped status. For example, errCode
            // -1 goes to default and passes (-1, a message ending in errCode:=-1).
            switch (resp.errCode) {
                case -2:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    tvMsg.setText("支付失败：您取消了当前支付。");
                    break;
                case 0:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    tvMsg.setText("支付成功。");
                    break;
                default:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    tvMsg.setText("支付失败：其他异常。");
                    break;
            }

        }
    }

    /**
     * The appId argument is used to create and register the API, while the request itself carries
     * payBean.appId.
     */
    public static void weChatPay(Context context,String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    /**
     * This overload takes every app id from payBean, using it to create the API, register it and
     * fill the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }
}
