/*
 * Starts WeChat payments and shows their outcome. weChatPay copies the prepared order fields from
 * a CommonWeChatPayBean into a PayReq, stores the caller's callback in a static field and sends
 * the request. WeChat then opens this activity, which shows the alert_dialog layout and passes the
 * intent to the SDK. In onResp the payment result is reported both to the stored callback and in
 * the message view, and onNewIntent handles a result delivered to an already open instance. The
 * user closes the screen through ok.
 */
package com.rm2020.jssq.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the same API object for later intents.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * 微信支付完成返回的回调
     */
    static public WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView textView = findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Responses are parsed with the id from the wx_appid string resource, whichever app id the
        // payment was started with.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest result rather than the
        // one the activity was created with.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }

    /**
     * The public signature taking a View lets this act as a click handler for the layout. It
     * closes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only payment responses are handled. Any other type leaves the message view as set up in
        // onCreate and sends no callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tip;
            // errCode is passed to the callback unchanged: 0 is success, -2 is a user cancel, and
            // anything else is a failure whose callback message includes the code. For example, -1
            // gives "支付失败：其他异常。errCode:=-1" to the callback, while the screen shows the same text
            // without the code.
            if (baseResp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                tip = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                tip = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                tip = "支付失败：其他异常。";
            }

            tvMsg.setText(tip);
        }
    }

    /**
     * 微信支付
     *
     * @param bean 返回结果
     */
    public static void weChatPay(Context activity, String appid, CommonWeChatPayBean bean, WeChatCallback callback) {
        // Set before sending so that onResp, which runs in the activity WeChat opens later,
        // reports to this caller. Each call replaces any earlier callback.
        weChatCallback = callback;
        // Registers with the appid argument, while the request itself carries bean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
        api.registerApp(appid);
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
     * 微信支付
     *
     * @param bean 返回结果
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload uses bean.appId both to register and in the request, so the two ids always
        // match.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.appId, true);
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
