/*
 * Shows a WeChat Pay result dialog and starts payments. weChatPay stores its callback in the
 * static weChatCallback, copies the prepared order fields from a CommonWeChatPayBean into a PayReq
 * and sends it. WeChat later delivers the result in an intent to this activity. onCreate, or
 * onNewIntent when the running instance is reused, passes that intent to the SDK, which calls
 * onResp. onResp handles only pay responses: it forwards the raw errCode and a message to the
 * callback and writes a matching text into the dialog. The activity stays open until ok is
 * invoked.
 */
package com.renmelia.tp.wxapi;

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
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    /**
     * The dialog's message view. onResp writes the outcome here, so setContentView must run before
     * handleIntent delivers the response.
     */
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        //-----------------------------------------------------
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent() returns this new intent rather than the one that first
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the dialog; onResp never calls finish() itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type leave both the callback and the dialog unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //微信支付回调
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //支付成功
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                // The callback receives the SDK errCode as is: 0 here, -2 for a cancel, and any
                // other value, such as -1, in the last branch.
                tvMsg.setText("支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                tvMsg.setText("支付失败：您取消了当前支付。");
            } else {
                // The callback message carries the errCode, while the dialog text below leaves it
                // out.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                tvMsg.setText("支付失败：其他异常。");
            }
        }
    }

    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Stored before sending so onResp can find it; a later weChatPay call replaces it.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        // Registration uses the appId argument, while the request below copies payBean.appId.
        msgApi.registerApp(appId);
        //------------------------------------------------------------------------
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        msgApi.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // payBean.appId is used both for registration and for the request, so this overload needs
        // it to be set.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        msgApi.registerApp(payBean.appId);
        //------------------------------------------------------------------------
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        msgApi.sendReq(request);
    }

}
