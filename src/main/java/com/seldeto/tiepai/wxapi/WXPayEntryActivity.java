/*
 * Sends WeChat Pay requests and shows the result in a dialog-style activity that WeChat opens when
 * payment finishes. weChatPay copies a CommonWeChatPayBean into a PayReq, keeps the caller's
 * WeChatCallback in a static field and sends the request. On return, onCreate or onNewIntent
 * passes the intent to the SDK, and onResp reports to the callback when one is set and writes a
 * message into the dialog. ok, a View click handler, closes the activity.
 */
package com.seldeto.tiepai.wxapi;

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
     * Held so onNewIntent can reuse it when a later intent reaches the same activity.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the new intent instead of the one that first started the
        // activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    /**
     * Requests coming from WeChat are ignored here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only pay responses are handled; other types leave the dialog untouched. The callback
        // receives the raw SDK error code, not the 1 to 3 codes of WXEntryActivity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Begins as the cancel text, which the errCode -2 branch uses unchanged.
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                msg = "支付成功。";

                // Each callback call is guarded, so a pay response with no stored callback still
                // updates the dialog text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                // For example errCode -1 shows this text and reports back(-1, this text +
                // "errCode:=-1").
                msg = "支付失败：其他异常。";

                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }

            // The dialog gets the message without the errCode suffix added for the callback.
            tvMsg.setText(msg);
        }
    }

    /**
     * 调起微信支付
     *
     * @param context
     * @param appId
     * @param bean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // appId only creates and registers the API; the PayReq itself takes bean.appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        // The seven fields are copied unchanged and no signing happens here, so the bean must
        // already carry its sign.
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }

    /**
     * Same as the overload above except that bean.appId also creates and registers the API.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }
}
