/*
 * Starts WeChat Pay with order fields prepared elsewhere and shows the result on a dialog-style
 * screen. weChatPay stores the caller's WeChatCallback in a static field, copies the payment bean
 * into a PayReq and sends it. WeChat then opens this activity, and onCreate or onNewIntent passes
 * the intent to handleIntent so the SDK calls onResp. onResp reports the raw error code and a
 * message to the callback and writes the message into the dialog, which stays open until ok
 * finishes it.
 */
package com.lorderio.tiepai.wxapi;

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
     * Shared between the static weChatPay calls and the activity instance, and replaced by each
     * weChatPay call.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        // Assigned before handleIntent, because handling the intent is what leads onResp to write
        // into it.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newer result, and the mIWXAPI created in onCreate
        // handles it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View parameter of an android:onClick handler, which leaves closing the result screen
     * to the user.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" +resp.errCode);
        String msg = "";
        // Responses of any other type leave the message and the callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Maps 0 to success and -2 to user cancel; anything else is a generic failure. For -1,
            // the callback text ends in "errCode:=-1", while the dialog shows the message without
            // the code.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }
    /**
     * APP_ID is used for createWXAPI and registerApp, but the request's appId comes from payBean,
     * so the two values can differ.
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);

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
     *  微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback){
        weChatCallback = callback;

        // This overload uses payBean.appId both to register the app and inside the request.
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
