/*
 * Starts WeChat payments and shows the result on a dialog-style screen. weChatPay saves a static
 * callback, copies a prepared pay bean into a PayReq and sends it. WeChat then delivers the result
 * to this activity through onCreate for a new instance or onNewIntent for an existing one. Either
 * way the SDK calls onResp, which sets the message text and gives the callback WeChat's raw error
 * code. The screen closes only through ok.
 */
package com.mh2022.wmh.wxapi;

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
     * Static, so the last weChatPay call owns it; if it is unset when a pay result arrives, onResp
     * only shows the result.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // tvMsg must be found before handleIntent, since onResp sets its text.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result, and handleIntent processes it with
        // the api created in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View-argument form Android requires for XML onClick handlers; it is the only place
     * the screen finishes.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = "";
        // Other response types are skipped and the message view keeps its earlier text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback receives WeChat's errCode as is, not the 1/2/3 codes of the login
            // activity: 0 means success, -2 means cancelled and any other value is a failure.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // For errCode -1 the callback message ends in "errCode:=-1", but tvMsg shows only
                // the generic failure text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Saved before sendReq because the result is handled in a separate activity instance that
        // reads this static field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // The given wxAppId is used for the SDK and registration, while request.appId is still
        // taken from the bean.
        api.registerApp(wxAppId);

        // Bean fields are copied one to one and no signature is built or checked here, so the bean
        // must already be ready to send.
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

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload takes payBean.appId for the SDK instance and registration as well as the
        // request.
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
