/*
 * Starts WeChat Pay and displays the outcome in a small result screen. weChatPay saves the
 * caller's callback in a static field, fills a PayReq from the pay bean and sends it through the
 * SDK. WeChat then delivers its reply to this activity through onCreate or onNewIntent.
 * handleIntent dispatches that reply to onResp, which reports the code and a message to the
 * callback and writes the message into the screen. The screen stays open until ok is invoked.
 */
package com.zenrovan.wxapi;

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

/**
 * 类 说 明：微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and replaced by every weChatPay call, so only the latest caller is notified. onResp
     * notifies no one if no payment was started.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created in onCreate and reused by onNewIntent, so replies to an already open screen are
     * handled by the same instance.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the title and message views.
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the reply being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the screen. The View parameter gives it a click-handler signature.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String text = "支付失败：您取消了当前支付。";
        // 5: 微信支付返回
        if (resp.getType() == 5) {
            // Code 0 is success and -2 is a cancel. Any other code is a failure, and the callback
            // message then appends it, so -1 gives "...errCode:=-1". Other reply types change
            // nothing on screen.
            if (resp.errCode == 0) {
                text = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, text);
            } else if (resp.errCode == -2) {
                text = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, text);
            } else {
                text = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(text);
        }
    }

    /**
     * description 微信支付
     *
     * @param wxAppId        微信Appid
     * @param payBean        支付信息实体
     * @param wechatCallback 微信支付回调
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        // The given wxAppId sets up the SDK, while req.appId is taken from payBean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    /**
     * description 微信支付
     *
     * @param context
     * @param payBean
     * @param wechatCallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        // Takes the app id from payBean for both the SDK and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

}
