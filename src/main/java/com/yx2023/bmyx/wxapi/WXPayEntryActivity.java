/*
 * Starts WeChat Pay requests and shows their result on a dialog-style screen. weChatPay saves the
 * caller's callback in the static field and sends a PayReq filled from the bean. When WeChat
 * returns, onCreate or onNewIntent passes the intent to the SDK, which calls onResp. onResp first
 * forwards the response to the UnifyPayPlugin listener, then shows a message and reports the raw
 * error code to the callback. The screen stays until ok closes it.
 */
package com.yx2023.bmyx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
     * Overwritten by each weChatPay call; it must be set before a payment response arrives, or
     * onResp only shows the result on screen.
     */
    public static WeChatCallback weChatCallback;

    /**
     * This is built in onCreate and reused by onNewIntent when a result reaches an existing
     * instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * This is the alert_dialog message view where onResp writes the payment outcome.
     */
    private TextView tvMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));

        // The app id comes from the wx_appid resource, not from the id used in weChatPay, and no
        // signature check is requested.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result. handleIntent processes a result
        // that arrives while this activity is already open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * The view argument is ignored; this is the only place the activity finishes itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, of any type, is passed to the UnifyPayPlugin WX listener before the
        // local handling below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses change the screen or reach the callback; other types stop after the
        // plugin call.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets WeChat's errCode as is: 0 means success, -2 means cancel, and
            // anything else is a generic failure. Example: errCode -1 displays the generic failure
            // text, and the callback's message ends with "errCode:=-1".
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
            // The text is shown whether or not a callback is stored.
            tvMsg.setText(msg);
        }
    }

    /**
     * The appId parameter creates and registers the SDK, while the request's own appId is copied
     * from payBean, so the two are supplied independently. All seven PayReq fields are copied
     * straight from the bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        iwxapi.sendReq(req);
    }

    /**
     * This matches the four-argument overload, except that data.appId serves both for registration
     * and for the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, data.appId, true);
        iwxapi.registerApp(data.appId);
        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        iwxapi.sendReq(req);
    }
}
