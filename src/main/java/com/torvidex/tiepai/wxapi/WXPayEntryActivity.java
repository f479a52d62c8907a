/*
 * Handles WeChat Pay. The static weChatPay calls store the callback, register the app id and send
 * a PayReq filled from a CommonWeChatPayBean. WeChat later opens this activity, and onCreate or
 * onNewIntent passes the intent to the SDK, which calls onResp. onResp reports the raw error code
 * to the callback and shows a result message; closing the screen is left to ok.
 */
package com.torvidex.tiepai.wxapi;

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
     * Static and set by the latest weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // tvMsg must be bound before this call, because onResp writes the result into it.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and handling it again lets a result
        // that arrives at an already open instance reach onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * onResp never calls finish, so the result screen stays open until this runs.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. The text starts as the cancel message, so errCode -2
        // keeps it. For errCode -1, the callback gets text ending in "errCode:=-1" while the
        // screen shows the failure text without the code.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                str = "支付失败：其他异常。";
            }
            tvMsg.setText(str);
        }
    }

    /**
     * Every PayReq field, including appId and sign, is copied unchanged from the bean. wxAppId is
     * only used to create and register the API object.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean train, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxapi.registerApp(wxAppId);
        PayReq iPreq = new PayReq();
        iPreq.appId        = train.appId;
        iPreq.partnerId    = train.partnerId;
        iPreq.prepayId     = train.prepayId;
        iPreq.packageValue = train.packageValue;
        iPreq.nonceStr     = train.nonceStr;
        iPreq.timeStamp    = train.timeStamp;
        iPreq.sign         = train.sign;
        wxapi.sendReq(iPreq);
    }

    /**
     * Same as the overload above, but the app id used for registration comes from the bean itself.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean train, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, train.appId, true);
        wxapi.registerApp(train.appId);
        PayReq iPreq = new PayReq();
        iPreq.appId        = train.appId;
        iPreq.partnerId    = train.partnerId;
        iPreq.prepayId     = train.prepayId;
        iPreq.packageValue = train.packageValue;
        iPreq.nonceStr     = train.nonceStr;
        iPreq.timeStamp    = train.timeStamp;
        iPreq.sign         = train.sign;
        wxapi.sendReq(iPreq);
    }
}
