/*
 * Starts WeChat payments and displays their result. weChatPay fills a PayReq from a
 * CommonWeChatPayBean, stores the caller's callback in a static field and sends the request. When
 * the SDK's result intent arrives, onCreate or onNewIntent routes it to onResp. For responses of
 * type 5, onResp calls back and writes a message into the dialog layout. The screen stays open
 * until ok is invoked.
 */
package com.pelrovel.oem.wxapi;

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
     * Static and replaced on each weChatPay call. A type 5 result that finds it null is only shown.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created once in onCreate and reused by onNewIntent, so later intents go through the same API
     * instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示支付结果
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the wx_appid resource instead of the appId passed to weChatPay. handleIntent
        // dispatches the launching intent to onReq or onResp.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when this instance is reused instead
        // of recreated, and that intent is then handled like the first one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Shaped as a click handler by its View parameter. Because onResp does not finish, this is the
     * only shown way the screen closes.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only the errCode is logged, and only responses of type 5 change the screen or reach the
        // callback.
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        if (resp.getType() == 5) {
            // The callback gets the raw errCode, not a remapped status. For example, an errCode of
            // -1 falls to the else branch: the callback receives "支付失败：其他异常。errCode:=-1", while
            // tvMsg shows the message without the code.
            String str = "支付失败：其他异常。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                str = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str + "errCode:=" + resp.errCode);
            }
            // The text is set even when no callback is stored; other response types leave the
            // layout's text untouched.
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付，支付结果的提示在本类的onResp中
     *
     * @param weChatCallback 支付结果的回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        // The appId argument is used for creating and registering the API, while the request's own
        // appId is copied from the bean, so the two may differ.
        wxapi.registerApp(appId);
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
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
     *
     * @param weChatCallback 支付结果在本activity中的onResp里回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses bean.appId both for registration and inside the request.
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

    @Override
    public void onReq(BaseReq req) {
    }
}
