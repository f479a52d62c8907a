/*
 * Sends a WeChat payment request built from a CommonWeChatPayBean, then shows the result in a
 * dialog-style activity that WeChat opens afterwards. weChatPay stores the caller's callback in
 * the static field and sends a PayReq. onCreate, or onNewIntent for an instance that already
 * exists, passes the intent to the SDK, which calls onResp. onResp handles only payment responses:
 * it forwards the raw error code and a message to the callback and writes the message into the
 * dialog. The user closes the dialog through ok.
 */
package com.rm2020.ykyl.wxapi;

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
 * 支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept as a field because onNewIntent needs the same handle to parse later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Static so that weChatPay can hand the callback to the instance the SDK starts. onResp skips
     * it when it is null, for example after the process was recreated.
     */
    public static com.pay.utils.WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alert_dialog layout supplies both the title view and the message view. tvMsg is
        // looked up before handleIntent because the dispatch there leads to onResp, which writes
        // to it.
        setContentView(R.layout.alert_dialog);

        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and handling that intent lets a
        // repeated launch still reach onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Requests that WeChat sends to this app are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Its single View parameter matches the android:onClick handler signature; the method only
     * closes the dialog.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        String msg = "";
        // Responses of any other type leave the callback uncalled and the dialog text unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Error codes are passed to the callback unchanged. 0 is reported as success and -2 as
            // a cancellation by the user; any other code gets a generic failure message. For
            // example, -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while the dialog shows
            // the text without the code.
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }

            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, com.pay.utils.WeChatCallback weChatCallback) {
        // Creates and registers the SDK handle with the appId argument but fills PayReq.appId from
        // the bean. Every other PayReq field is copied from the bean as is; the signature is used
        // as given, not computed here.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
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

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, com.pay.utils.WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses the bean's appId both for the SDK handle and for the request, so the bean has to
        // carry it.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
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
