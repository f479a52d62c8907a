/*
 * Shows the result of a WeChat Pay request and passes it on to a callback supplied by the caller.
 * A caller runs one of the static weChatPay overloads, which stores the callback in a shared
 * static field and sends a PayReq built from the bean. When WeChat returns, the SDK delivers an
 * intent to this activity; onCreate or onNewIntent hands it to handleIntent, which calls onResp.
 * onResp turns the error code into a message, reports it to the callback and writes it into the
 * dialog, which stays open until ok runs.
 */
package com.jf2023.yjf.wxapi;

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
    private TextView tvMsg;
    /**
     * Created once in onCreate and reused by onNewIntent, so a result that reuses this activity is
     * parsed by the same instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * Set by weChatPay before each request; null if a payment result arrives before any weChatPay
     * call, in which case onResp only shows the result on screen.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        // tvMsg must be bound before handleIntent runs, because handleIntent can call onResp,
        // which writes into it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest result rather than
        // the one that created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * The only finish call in this class, so the result dialog stays on screen until this runs.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String message = null;
        // Responses of any other type are ignored and leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                message = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else if (resp.errCode == -2) {
                message = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else {
                // Any code other than 0 and -2 ends up here. For errCode -1 the callback gets
                // "支付失败：其他异常。errCode:=-1", while the screen shows the message without the code.
                message = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(message);
        }
    }

    /**
     * 微信支付
     *
     * @param ctx
     * @param wxAppId
     * @param commonWeChatPayBean
     * @param weChatCallback
     */
    public static void weChatPay(Context ctx, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Stored before sending so the response, which arrives later in this activity, can reach
        // it. A second call before the first response replaces it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //1.AppId 初始化IWXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, wxAppId, true);
        // Registration uses the wxAppId argument, while the request's appId comes from the bean,
        // so the two values come from different sources.
        api.registerApp(wxAppId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param commonWeChatPayBean
     * @param weChatCallback
     */
    public static void weChatPay(Context ctx, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        //1.AppId 初始化IWXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, commonWeChatPayBean.appId, true);
        // Uses the bean's appId for both registration and the request, so no separate app id is
        // needed.
        api.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }
}
