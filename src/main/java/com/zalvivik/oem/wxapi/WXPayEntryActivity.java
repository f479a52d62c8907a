/*
 * Sends WeChat Pay requests and displays their outcome on a small result screen. weChatPay stores
 * the caller's callback statically, registers the app id and sends a PayReq filled from the bean.
 * When WeChat returns, onCreate or onNewIntent passes the intent to the SDK, which calls onResp.
 * onResp reacts only to payment responses: it reports the raw error code and a message to the
 * callback when one is set, and writes a message into the dialog, which remains until ok is
 * called.
 */
package com.zalvivik.oem.wxapi;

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
    private IWXAPI mIWXAPI;
    /**
     * Callback of the most recent weChatPay call. It may be null, in which case only the screen
     * shows the outcome.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id is taken from a different R class than the layout and the message view.
        TextView tvTitle = this.findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = this.findViewById(R.id.alert_message);


        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing and re-handling the new intent lets a reused instance show a fresh payment
        // result rather than its original one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are ignored, and the message keeps its layout text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message = "";
            // The callback receives the SDK code itself, not the 1/2/3 login scheme: 0 means
            // success, -2 means cancel, and any other value means failure. For example, -3 gives
            // back(-3, text ending in errCode:=-3), while the screen shows the generic failure
            // text without the code.
            if (resp.errCode == 0) {
                // 支付成功
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                message = "支付成功。";
            } else if (resp.errCode == -2) {
                // 用户取消
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                message = "支付失败：您取消了当前支付。";
            } else {
                // 支付失败
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                message = "支付失败：其他异常。";
            }
            tvMsg.setText(message);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Assigned before sendReq so that the later onResp finds it. A new call overrides the
        // callback of an earlier call that has not been answered.
        weChatCallback = callback;
        // The API is created and registered with the appId argument, but the request sends
        // payBean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        //应用id
        req.appId = payBean.appId;
        //商户号
        req.partnerId = payBean.partnerId;
        //预支付交易会话id
        req.prepayId = payBean.prepayId;
        //扩展字段
        req.packageValue = payBean.packageValue;
        //随机字符串
        req.nonceStr = payBean.nonceStr;
        //时间戳
        req.timeStamp = payBean.timeStamp;
        //签名
        req.sign = payBean.sign;
        // The fields are copied as they are, so the bean must already contain a complete signed
        // order. No signing or checking is done here.
        api.sendReq(req);
    }
    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Same as above, except that the bean's app id serves for both registration and the
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        //应用id
        req.appId = payBean.appId;
        //商户号
        req.partnerId = payBean.partnerId;
        //预支付交易会话id
        req.prepayId = payBean.prepayId;
        //扩展字段
        req.packageValue = payBean.packageValue;
        //随机字符串
        req.nonceStr = payBean.nonceStr;
        //时间戳
        req.timeStamp = payBean.timeStamp;
        //签名
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
