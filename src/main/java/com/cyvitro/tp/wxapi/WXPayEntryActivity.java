/*
 * Shows the result of a WeChat payment in a small dialog-style activity and forwards the outcome
 * to the caller. The static weChatPay overloads store the callback and send a PayReq built from
 * the bean's fields. WeChat then opens this activity, whose IWXAPI, created in onCreate, passes
 * the intent to onResp. onResp fills the dialog text and calls the callback with the raw SDK error
 * code. The user closes the dialog through ok.
 */
package com.cyvitro.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared across calls, and each weChatPay call overwrites it. Unlike the login activity, the
     * raw errCode is passed on instead of a 1/2/3 status.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must have run before any new
     * intent is handled.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * setIntent keeps getIntent current when the existing instance is reused. The new intent is
     * then passed to the SDK again, so onResp fires for it.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter matches the signature Android needs for a click handler declared in a
     * layout.
     */
    public void ok(View view) {
        finish();
    }

    public void onReq(BaseReq baseReq) {
    }

    /**
     * Only responses whose type is 5 update the screen. Any other type leaves the dialog as it is.
     * For errCode 0 and -2 the callback and the dialog get the same text. For any other code, such
     * as -1, the callback text ends with "errCode:=-1" while the dialog omits the code.
     */
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        if (baseResp.getType() == 5) {
            String message;
            if (baseResp.errCode == 0) {
                // The null check lets a response arrive even when no weChatPay call set a
                // callback.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                message = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                message = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                message = "支付失败：其他异常。";
            }
            tvMsg.setText(message);
        }
    }

    /**
     * Registers with the appId argument but signs the request with the bean's appId. The two
     * overloads differ only in where the registration id comes from.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback_) {
        weChatCallback = weChatCallback_;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }

    /**
     * Uses the bean's appId both to register and in the request, so the bean must carry it.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback_) {
        weChatCallback = weChatCallback_;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }
}
