/*
 * Sends WeChat Pay orders and shows the payment result. A weChatPay overload saves the caller's
 * callback statically, fills a PayReq from the order bean and sends it. The SDK later hands
 * WeChat's response to this activity through onCreate or onNewIntent. onResp first forwards every
 * response to UnifyPayPlugin's WeChat listener. Then, for pay responses only, it shows a message
 * in a dialog layout and passes the raw error code to the saved callback; ok closes the screen.
 */
package com.rs0708.rsny.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
     * Held so onNewIntent can dispatch later results with the same API instance that onCreate
     * created.
     */
    private IWXAPI mIWXAPI;
    /**
     * Overwritten by each weChatPay call; may be null in onResp if the process was restarted.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // Looked up before handleIntent runs, because onResp sets this view's text.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest result, and handleIntent routes it into
        // this already-open instance.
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
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, of any type, is handed to UnifyPayPlugin's WeChat listener before the
        // local handling below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses that are not pay results stop here after the forward above. Example: errCode
        // -2 shows and reports "支付失败：您取消了当前支付。", while errCode -1 sends the callback the message
        // with "errCode:=-1" appended.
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
        // debel goes to createWXAPI and registerApp, while request.appId is copied from payModel.
        // The overload below takes both from payModel.appId.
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
        // The payment result arrives later through onResp, which reads the callback stored above.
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

}
