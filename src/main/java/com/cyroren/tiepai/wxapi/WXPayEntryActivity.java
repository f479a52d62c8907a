/*
 * Sends a WeChat Pay request, then shows the result in a small dialog and forwards it to a
 * callback. A static weChatPay overload stores the callback, registers an app id, copies every
 * field of the pay bean into a PayReq and sends it. WeChat then delivers the result to this
 * activity, where onCreate or onNewIntent hands the intent to mIWXAPI. That call leads to onResp,
 * which picks a message from the error code, notifies the callback and fills the dialog. The
 * activity stays open until ok is called.
 */
package com.cyroren.tiepai.wxapi;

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
     * This is kept as a field so that onNewIntent can parse later intents with the same instance
     * created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static, and overwritten by each weChatPay call. A null value is skipped in onResp.
     */
    public static WeChatCallback weChatCallback;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);
        ((TextView) this.findViewById(com.od.R.id.title)).setText("支付结果");
        // tvMsg is looked up before handleIntent runs, so onResp can write into it.
        this.tvMsg = (TextView) this.findViewById(R.id.alert_message);
        this.mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        this.mIWXAPI.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before that intent is parsed.
        this.setIntent(intent);
        this.mIWXAPI.handleIntent(intent, this);
    }

    /**
     * This closes the dialog. The callback was already notified in onResp.
     */
    public void ok(View view) {
        this.finish();
    }

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only responses of type 5 are handled. Any other type leaves the dialog text unchanged
        // and does not call the callback.
        if (resp.getType() == 5) {
            String message;
            if (resp.errCode == 0) {
                message = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
                this.tvMsg.setText(message);
            } else if (resp.errCode == -2) {
                message = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
                this.tvMsg.setText(message);
            } else {
                message = "支付失败：其他异常。";
                // The callback gets the raw code with a message that includes it. For example,
                // errCode -1 gives back(-1, "支付失败：其他异常。errCode:=-1"), while the dialog shows the
                // message without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                this.tvMsg.setText(message);
            }
        }
    }

    /**
     * The PayReq takes every value from the bean, including its appId. The app_id parameter only
     * creates and registers the API object.
     */
    public static void weChatPay(Context context, String app_id, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);

        // 将应用的appId注册到微信
        api.registerApp(app_id);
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
     * This matches the overload above, except that the bean's appId also creates and registers the
     * API object.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);

        // 将应用的appId注册到微信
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
