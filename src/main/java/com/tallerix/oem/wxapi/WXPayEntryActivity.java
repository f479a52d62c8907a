/*
 * Sends WeChat Pay requests and displays the outcome in a result dialog. Either weChatPay overload
 * stores the caller's callback in a static field and sends a PayReq built from a
 * CommonWeChatPayBean. WeChat then opens this activity, which sets up the dialog and passes the
 * intent to the SDK. onResp forwards the raw pay error code and a message to the callback, if one
 * is set, and writes the message into the dialog. onNewIntent handles a reply reaching an activity
 * that already exists, and ok closes it.
 */
package com.tallerix.oem.wxapi;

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
    private IWXAPI mIWXAPI;
    /**
     * Set by weChatPay before a result arrives; onResp only shows the result when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id comes from com.od.R while the layout and message ids come from
        // com.cyvenia.oem.R; both must resolve in the same layout.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Must follow the tvMsg lookup, since the SDK calls onResp from this call and onResp sets
        // tvMsg's text.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent first keeps getIntent() consistent with the reply being
        // parsed.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the result dialog; the public (View) signature fits an android:onClick attribute in
     * the layout.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===" + "resp.errCode===" + resp.errCode);
        // Non-pay replies are ignored, so neither the dialog text nor the callback changes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // Codes are forwarded as WeChat sent them: 0 success, -2 cancel, anything else
            // failure. For example errCode -1 shows "支付失败：其他异常。" and, with a callback set, calls
            // back(-1, "支付失败：其他异常。errCode:=-1").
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
            // The dialog text is set on every pay reply, whether or not a callback is registered.
            tvMsg.setText(msg);
        }
    }

    /**
     * Stores the callback and sends a PayReq whose fields, sign included, are copied from the bean
     * as given; APP_ID only creates and registers the API, while request.appId comes from the
     * bean.
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback really_weChatCallback) {
        weChatCallback = really_weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        msgApi.registerApp(APP_ID);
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
     * Like the overload above, but the bean's appId serves both for registration and for the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback really_weChatCallback) {
        weChatCallback = really_weChatCallback;
        String APP_ID = commonWeChatPayBean.appId;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        msgApi.registerApp(APP_ID);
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
