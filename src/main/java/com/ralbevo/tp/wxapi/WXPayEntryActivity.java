/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean and shows the outcome on a
 * dialog-style result screen. weChatPay puts the caller's WeChatCallback in a static field and
 * sends a PayReq. WeChat then opens this activity. onCreate, or onNewIntent on a reused instance,
 * passes the intent to the SDK, which calls onResp. onResp reports the raw error code and a
 * message to the callback when one is set and shows a message on screen. The screen stays until ok
 * runs.
 */
package com.ralbevo.tp.wxapi;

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
 * <p>描述：微信支付回调Activity，页面载入时处理微信支付回调并显示支付结果<p>
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static slot written by both weChatPay overloads and read by onResp. A new payment replaces
     * the previous callback.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept as a field so onNewIntent reuses the handle made in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R, while the layout and message ids come from the app's
        // R.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Built from the wx_appid resource with the two-argument factory, unlike weChatPay's
        // three-argument call.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent updates what getIntent returns, so later reads see this intent instead of the
        // original one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The only close path shown. onResp does not finish, so the result stays on screen until this
     * runs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are processed. Other types leave tvMsg untouched and skip the
        // callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                result = "支付成功。";
                // The raw SDK code is forwarded (0 here), not the 1/2/3 scheme of WXEntryActivity.
                // The null check still lets the screen show the result.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                // Other codes are appended to the callback text, so -1 yields
                // "支付失败：其他异常。errCode:=-1", while the screen omits the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     *
     * @param context             上下文对象
     * @param appId               appId
     * @param commonWeChatPayBean 支付实体Bean
     * @param weChatCallback      回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // The appId argument creates and registers the API, but the request's appId is taken from
        // the bean, so they can differ.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context             上下文对象
     * @param commonWeChatPayBean 支付实体Bean
     * @param weChatCallback      回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Uses the bean's appId for both registration and the request, so one value controls both.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        mIWXAPI.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mIWXAPI.sendReq(req);
    }
}
