/*
 * Starts a WeChat Pay request and shows its outcome on a small result screen. weChatPay stores the
 * caller's callback in a static field, copies the prepared order fields into a PayReq and sends
 * it. WeChat then opens this activity; onCreate or onNewIntent passes the intent to the SDK, which
 * calls onResp. onResp reports the raw error code and a message to the callback when one is
 * stored, and always writes the message into the dialog's text view, which stays open until ok
 * closes it.
 */
package com.talmevan.tp.wxapi;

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
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Receives the result text from onResp; assigned in onCreate before any response is handled.
     */
    private TextView tvMsg;
 /**
  * Kept so onNewIntent can reuse the handle built in onCreate.
  */
 private IWXAPI mIWXAPI;
    /**
     * Holds the callback of the most recent weChatPay call; each call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest result before it is handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter gives it the signature of a click handler.
     */
    public void ok(View v) {
        finish();
    }

    /**
     * Requests from WeChat are ignored here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; any other type leaves the text view unchanged and
        // calls nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The callback gets the SDK error code unchanged, e.g. 0 with the success text or -2
            // for a cancel.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // The callback is skipped if weChatPay was not called in this process.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // For other codes the callback text also carries the number, e.g. errCode -1 gives
                // the message followed by errCode:=-1, while the screen shows only the message.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);

        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wechatPayAppId, CommonWeChatPayBean mCommonWeChatPayBean, WeChatCallback mWxCallBack) {
        weChatCallback = mWxCallBack;


        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayAppId, true);
        // Registration uses wechatPayAppId while the request's own appId comes from the bean; the
        // two values are separate here.
        api.registerApp(wechatPayAppId);

        PayReq request = new PayReq();
        request.appId = mCommonWeChatPayBean.appId;
        request.partnerId = mCommonWeChatPayBean.partnerId;
        request.prepayId = mCommonWeChatPayBean.prepayId;
        request.packageValue = mCommonWeChatPayBean.packageValue;
        request.nonceStr = mCommonWeChatPayBean.nonceStr;
        request.timeStamp = mCommonWeChatPayBean.timeStamp;
        request.sign = mCommonWeChatPayBean.sign;
        api.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean mCommonWeChatPayBean, WeChatCallback mWxCallBack) {
        weChatCallback = mWxCallBack;


        // This overload uses the bean's appId both to register and inside the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, mCommonWeChatPayBean.appId, true);
        api.registerApp(mCommonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = mCommonWeChatPayBean.appId;
        request.partnerId = mCommonWeChatPayBean.partnerId;
        request.prepayId = mCommonWeChatPayBean.prepayId;
        request.packageValue = mCommonWeChatPayBean.packageValue;
        request.nonceStr = mCommonWeChatPayBean.nonceStr;
        request.timeStamp = mCommonWeChatPayBean.timeStamp;
        request.sign = mCommonWeChatPayBean.sign;
        api.sendReq(request);
    }
}
