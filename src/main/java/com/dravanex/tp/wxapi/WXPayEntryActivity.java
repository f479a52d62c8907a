/*
 * Starts WeChat Pay and shows the outcome in a dialog-styled activity while also reporting it to a
 * shared callback. weChatPay stores the caller's WeChatCallback in the static field, copies the
 * order fields from CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this
 * activity, and onCreate or onNewIntent passes the intent to the SDK, which calls onResp. onResp
 * turns the pay error code into a message, forwards the code and message to the callback when one
 * is set, and writes the message into the dialog until ok closes it.
 */
package com.dravanex.tp.wxapi;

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
     * Set by weChatPay. A pay result arriving while it is null is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Created in onCreate and reused by onNewIntent, so a reply that arrives while this activity
     * is already open is parsed by the same instance.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the reply being handled now.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }

    /**
     * Its View parameter matches the signature Android expects for a click handler declared in a
     * layout.
     */
    public void ok(View view) {
        this.finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only pay replies are handled; other reply types leave the dialog text unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                // Any code other than 0 or -2 lands here. Example: errCode -1 gives the callback
                // "支付失败：其他异常。errCode:=-1", while the dialog shows the message without the code.
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * The appId argument is used only to create the API object and to register with WeChat; the
     * request itself carries bean.appId. The true argument asks the SDK to check the WeChat app's
     * signature.
     */
    public static void weChatPay(
            Context context, String appId, CommonWeChatPayBean bean,
            WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }

    /**
     * Sends the same request as the overload above, but takes the app id from the bean for
     * registration as well as for the request.
     */
    public static void weChatPay(
            Context context, CommonWeChatPayBean bean,
            WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
