/*
 * Sends WeChat Pay requests and shows their result. A weChatPay overload stores the caller's
 * callback in a static field, copies the prepared order fields into a PayReq and sends it. When
 * WeChat reports back, the SDK delivers the result into this activity through onCreate or
 * onNewIntent. For pay-type responses only, onResp shows a message on a small dialog layout and
 * passes the raw error code to the stored callback. The screen stays open until ok closes it.
 */
package com.draladex.tiepai.wxapi;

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
     * Kept as a field so onNewIntent can reuse the API instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    /**
     * Overwritten by each weChatPay call, so only the latest payment caller is notified. onResp
     * skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // tvMsg must be looked up before handleIntent below, because onResp writes to it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest result, and handleIntent then
        // dispatches that result into this running instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter matches the click-handler signature.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled; any other type leaves the message and the callback
        // untouched. Example: errCode -1 shows "支付失败：其他异常。" on screen, while the callback receives
        // "支付失败：其他异常。errCode:=-1".
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            //-1表示错误、-2表示用户取消
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 支付
     * orderInfo
     * "appid" : "YOUR_WX_APP_ID",
     * "partnerid" : "YOUR_PARTNER_ID",
     * "prepayid" : "YOUR_PREPAY_ID",
     * "package" : "Sign=WXPay",
     * "noncestr" : "YOUR_NONCE_STR",
     * "timestamp" : "YOUR_TIMESTAMP",
     * "sign" : "YOUR_SIGN"
     */
    public static void weChatPay(Context context, String debel, CommonWeChatPayBean payModel, WeChatCallback callback) {
        // This overload passes debel to createWXAPI and registerApp, while request.appId still
        // comes from payModel. The overload below uses payModel.appId for both.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, debel, true);
        msgApi.registerApp(debel);
        final PayReq request = new PayReq();
        request.appId = payModel.appId;
        request.partnerId = payModel.partnerId;
        request.prepayId = payModel.prepayId;
        request.packageValue = payModel.packageValue;
        request.nonceStr = payModel.nonceStr;
        request.timeStamp = payModel.timeStamp;
        request.sign = payModel.sign;
        // The result arrives later through onResp, which reads the callback stored above.
        msgApi.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payModel, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, payModel.appId, true);
        msgApi.registerApp(payModel.appId);
        final PayReq request = new PayReq();
        request.appId = payModel.appId;
        request.partnerId = payModel.partnerId;
        request.prepayId = payModel.prepayId;
        request.packageValue = payModel.packageValue;
        request.nonceStr = payModel.nonceStr;
        request.timeStamp = payModel.timeStamp;
        request.sign = payModel.sign;
        msgApi.sendReq(request);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
