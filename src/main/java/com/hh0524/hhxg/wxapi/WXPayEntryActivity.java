/*
 * Starts a WeChat Pay payment from a prepay order and shows the result on a dialog-style screen.
 * weChatPay stores the caller's callback, registers the app id and sends a PayReq built from a
 * CommonWeChatPayBean. WeChat then delivers the result to this activity through onCreate, or
 * through onNewIntent when the instance is reused, and the SDK calls onResp. onResp passes the raw
 * error code and a message to the callback if one is set, and writes a short message into the
 * dialog. The dialog stays open until ok is called.
 */
package com.hh0524.hhxg.wxapi;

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
    private TextView tvMsg;
    /**
     * Shared by all callers and overwritten by each weChatPay call; it may be null when a
     * payment result arrives in a restarted process, and onResp then only shows the outcome.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od resources and the message id from the app's own R. Both
        // must exist in the alert_dialog layout.
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Kept in a field so onNewIntent can pass later result intents to the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result. handleIntent runs onResp again
        // for it, which replaces the message in place.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq (BaseReq baseReq) {
    }

    /**
     * Closes the screen. onResp never finishes the activity, so the result stays visible until
     * this runs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = "";
        // Only payment responses are handled; any other type leaves the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 is success and -2 is a user cancel. Any other code has its value appended to the
            // callback text, but the screen message omits it; for example, errCode -1 gives the
            // callback -1 and text ending in errCode:=-1.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     * @param wechatAppId 微信appid
     */
    public static void weChatPay(Context context, String wechatAppId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // Stored before sending so the result, which arrives later in another activity instance,
        // can reach this caller.
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // wechatAppId is used to create and register the API, while req.appId comes from the bean,
        // so the two values can differ.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wechatAppId, true);
        wxapi.registerApp(wechatAppId);

        PayReq req = new PayReq();
        // The bean fields are copied unchanged. The sign must already match them, since nothing
        // here computes or checks it.
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;

        wxapi.sendReq(req);
    }
    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // Here bean.appId is used for registration as well as in the request.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        wxapi.registerApp(bean.appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;

        wxapi.sendReq(req);


    }
}
