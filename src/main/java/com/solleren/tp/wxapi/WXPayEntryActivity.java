/*
 * Starts WeChat Pay with prepared payment parameters and shows the result when WeChat reopens this
 * activity. weChatPay stores the caller's callback in a static field, registers the app id and
 * sends a PayReq copied field by field from CommonWeChatPayBean. WeChat later launches this
 * activity, and onCreate or onNewIntent hands the intent to the SDK so that onResp runs. onResp
 * gives the raw error code and a message to the callback and writes a shorter message into a
 * dialog layout, which stays open until ok is called.
 */
package com.solleren.tp.wxapi;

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
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shows the result text; it is set in onCreate and written by onResp.
     */
    private TextView tvMsg;
    /**
     * Kept so that onNewIntent can send a later WeChat intent through the same API instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * Set only by weChatPay; a result with no pay started first is only shown on screen.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // The title comes from a different R class than the message view. Both ids must resolve in
        // alert_dialog, or setText throws.
        TextView mTitle = (TextView) findViewById(com.od.R.id.title);
        mTitle.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest WeChat intent when this instance is reused;
        // handleIntent then runs onResp again for it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Closes the result screen; onResp writes the message but never finishes the activity itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies of any other type are ignored, and the message view is left unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { // 微信支付返回状态
            String msg; //页面显示文字
            // The callback gets WeChat's raw code, unlike the 1/2/3 codes of WXEntryActivity. For
            // example, 0 gives back(0, success text), -2 gives the cancel text, and -1 gives
            // back(-1, text ending "errCode:=-1") while the screen leaves the code out.
            if (resp.errCode == 0) { // 支付成功
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {// 支付失败：取消了
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {// 支付失败：
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);

        }

    }


    /**
     * 微信支付
     *
     * @param context        上下文
     * @param WX_APPID       微信 appId
     * @param param          支付参数
     * @param weChatCallback 支付结果回调
     */
    public static void weChatPay(final Context context, String WX_APPID, CommonWeChatPayBean param, final WeChatCallback weChatCallback) {
        // WX_APPID creates and registers the API, but request.appId is still taken from param.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WX_APPID, true);
        msgApi.registerApp(WX_APPID);

        PayReq request = new PayReq();
        request.appId = param.appId;
        //商户号
        request.partnerId = param.partnerId;
        // 预支付交易会话ID
        request.prepayId = param.prepayId;
        // 扩展字段
        request.packageValue = param.packageValue;
        // 随机字符串, 防重发
        request.nonceStr = param.nonceStr;
        // Unix 时间戳, 商家指定, 用于签名
        request.timeStamp = param.timeStamp;
        // 签名, 商家对请求参数进行签名, 平台收到商家请求后会进行签名验证

        request.sign = param.sign;

        // The payment result comes back through onResp, not from this call.
        msgApi.sendReq(request);// 发起支付请求
    }

    /**
     * This overload takes the app id from param for both registration and the request.
     */
    public static void weChatPay(final Context context, CommonWeChatPayBean param, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, param.appId, true);
        msgApi.registerApp(param.appId);

        PayReq request = new PayReq();
        request.appId = param.appId;
        //商户号
        request.partnerId = param.partnerId;
        // 预支付交易会话ID
        request.prepayId = param.prepayId;
        // 扩展字段
        request.packageValue = param.packageValue;
        // 随机字符串, 防重发
        request.nonceStr = param.nonceStr;
        // Unix 时间戳, 商家指定, 用于签名
        request.timeStamp = param.timeStamp;
        // 签名, 商家对请求参数进行签名, 平台收到商家请求后会进行签名验证

        request.sign = param.sign;

        msgApi.sendReq(request);// 发起支付请求
    }


}
