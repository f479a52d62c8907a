/*
 * Starts WeChat payments and displays their result. weChatPay fills a PayReq from a
 * CommonWeChatPayBean, keeps the caller's callback in a static field and sends the request. WeChat
 * then opens this activity, which sets up the alert_dialog layout and passes the intent to the
 * SDK; onNewIntent does the same for an instance that is already open. In onResp every response is
 * first handed to UnifyPayPlugin's WeChat listener. Payment responses are then reported to the
 * stored callback and shown on screen, and ok closes it.
 */
package com.rm2020.jubao.wxapi;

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
     * Kept so onNewIntent can parse later intents with the same API object.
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
        // Uses the id from the wx_appid resource, independent of the appid passed to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so getIntent matches the result being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }

    /**
     * Takes a View so it can serve as a click handler for the result screen's button. It only
     * closes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response, of any type, is forwarded to UnifyPayPlugin's WeChat listener before
        // this activity handles it.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-payment responses stop here, with no callback and no change to the message text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tip;
            // errCode goes to the callback as is: 0 is success, -2 is a user cancel, and any other
            // value is a failure whose message carries the code. For example, -1 yields
            // "支付失败：其他异常。errCode:=-1" to the callback, while the screen shows the text without the
            // code.
            if (baseResp.errCode == 0) {
                weChatCallback.back(baseResp.errCode, "支付成功。");
                tip = "支付成功。";
            } else if (baseResp.errCode == -2) {
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                tip = "支付失败：您取消了当前支付。";
            } else {
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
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
        // Saved before the request so onResp in the activity WeChat opens can report back. Each
        // call replaces the previous callback.
        weChatCallback = callback;
        // Registers with the appid argument, while the request carries bean.appId.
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
        // Here bean.appId is used both to register and in the request, so the two always agree.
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
