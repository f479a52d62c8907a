/*
 * Starts WeChat Pay, shows the outcome on a dialog-style screen and forwards it to a static
 * callback. A static weChatPay stores the callback, copies the prepared order fields into a PayReq
 * and sends it. WeChat then opens this activity; onCreate or onNewIntent passes the intent to the
 * SDK, and onResp writes the outcome into the message view and the callback. The screen stays open
 * until ok finishes it.
 */
package com.yh2022.hyh.wxapi;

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
 * 微信支付返回.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Kept as a field because onNewIntent reuses it for later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by each weChatPay call and read by onResp; a later call replaces an earlier caller's
     * callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);

        // The title id comes from a different R class than the message id; alert_dialog must
        // contain both, or findViewById returns null and setText throws.
        TextView title = (TextView) this.findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);


        // Created after tvMsg is found because handleIntent can call onResp, which writes to
        // tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest pay reply when the running activity is
        // reused.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Has the View-argument shape a layout onClick attribute needs; it only closes the result
     * screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        String result = "";
        // Only pay replies are handled; any other type leaves the message unchanged and calls
        // nothing. errCode 0 is success and -2 is user cancel; any other code, e.g. -1, takes the
        // last branch and its number is appended to the callback text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                result = "支付成功。";
                // The callback gets the raw errCode, so 0 here means paid.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }

            tvMsg.setText(result);

        }
    }

    /**
     * The SDK and registration use wxAppId while the request carries the bean's appId.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        msgApi.registerApp(wxAppId);

        // All seven fields are copied as-is from the bean; nothing here builds or checks the
        // signature.
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(request);
    }

    /**
     * Same as the other overload, except the app id for the SDK and registration is taken from the
     * bean, so the bean must carry it.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        msgApi.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(request);
    }
}
