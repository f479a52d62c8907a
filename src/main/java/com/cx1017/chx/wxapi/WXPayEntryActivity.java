/*
 * Shows the result of a WeChat payment in a dialog-styled activity and reports it to a static
 * callback. A weChatPay overload stores the callback, registers an app id and sends a PayReq
 * copied from a CommonWeChatPayBean. WeChat returns the result through onCreate or, for an
 * existing instance, onNewIntent; both pass the intent to the SDK, which calls onResp. The message
 * stays on screen until ok closes it.
 */
package com.cx1017.chx.wxapi;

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
 * 描述:
 * 微信支付结果回调页面
 * 布局是一个弹窗的效果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    /**
     * Set by both weChatPay overloads and read in onResp; the last call wins.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest delivery; mIWXAPI comes from onCreate,
        // which has already run for this instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(final BaseReq req) {
    }

    /**
     * The View parameter gives this a click-handler signature; it only closes the dialog.
     */
    public void ok(final View view) {
        finish();
    }

    @Override
    public void onResp(final BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = "支付失败：您取消了当前支付。";
        // Responses of any other type leave the text unchanged and call no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                // The callback receives the SDK errCode itself, not the 1/2/3 codes
                // WXEntryActivity uses.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // For example, errCode -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while the
                // dialog shows the text without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(final Context context, final String wx_app_id, final CommonWeChatPayBean bean, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final String APP_ID = wx_app_id;
        // The API is created and registered with wx_app_id, but the request's appId comes from the
        // bean, so the two can differ.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        //给app注册id
        msgApi.registerApp(APP_ID);
        final PayReq request = new PayReq();
        request.appId = bean.appId;
        //partnerId 商户id  prepayId 预支付交易会话ID  packageValue 扩展字段
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        // Every field, including sign, is taken from the bean as given; nothing is computed or
        // checked here.
        msgApi.sendReq(request);
    }

    /**
     * @param context
     * @param weChatCallback 回调结果
     */
    public static void weChatPay(final Context context, final CommonWeChatPayBean bean, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses bean.appId for creation, registration and the request alike.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        //给app注册id
        msgApi.registerApp(bean.appId);
        final PayReq request = new PayReq();
        request.appId = bean.appId;
        //partnerId 商户id  prepayId 预支付交易会话ID  packageValue 扩展字段
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }

}
