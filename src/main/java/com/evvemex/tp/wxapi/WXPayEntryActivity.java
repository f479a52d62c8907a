/*
 * Sends WeChat Pay requests and shows the payment result in a dialog-style activity. The static
 * weChatPay overloads store a callback in the static weChatCallback field and copy a
 * CommonWeChatPayBean into a PayReq sent through the SDK. When WeChat opens this activity,
 * onCreate loads the alert_dialog layout and hands the intent to the SDK. onResp then reports the
 * raw errCode and a message to the callback, if one is set, and writes the message into the view.
 * The activity stays open until ok is called.
 */
package com.evvemex.tp.wxapi;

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
     * Written by weChatPay and shared by every instance. onResp checks it for null, so a payment
     * result that arrives with no callback stored only updates the text.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created in onCreate and used again by onNewIntent, so onNewIntent relies on onCreate having
     * run.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        // The title id is taken from com.od.R while the message id is taken from this app's R;
        // both are looked up in alert_dialog.
        TextView tv = findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, WXPayEntryActivity.this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls see the newest result when a
        // running instance is launched again.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter allows wiring as a click handler, and it is the only path that finishes
     * this activity.
     */
    public void ok(View v) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq form) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are skipped and the dialog text stays as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {     //若获取的操作类型为微信支付
            String str;
            // The callback receives WeChat's own errCode (0 success, -2 cancelled), not the 1/2/3
            // codes of the login flow.
            if (resp.errCode == 0) {    //0表示成功
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else if (resp.errCode == -2) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else {
                str = "支付失败：其他异常。";
                // The callback's message gets the code appended, for example "...errCode:=-5",
                // while the view shows only the generic text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(str);
        }
    }

    /**
     * Registration uses the appId argument, but the request sends bean.appId, so the two should
     * agree. bean.sign must already cover the copied values.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId); // 将该app注册到微信
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        msgApi.sendReq(req);
    }

    /**
     * Like the overload above, except bean.appId is used both for registration and in the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        msgApi.registerApp(bean.appId); // 将该app注册到微信
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        msgApi.sendReq(req);
    }

}
