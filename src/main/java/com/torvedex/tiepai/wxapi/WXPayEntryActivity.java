/*
 * Starts a WeChat payment from prepared order data and reports the outcome both on screen and
 * through a callback. The two static weChatPay overloads copy the bean's fields into a PayReq,
 * store the callback in a static field, register the app and send the request. When WeChat opens
 * this activity, onCreate, or onNewIntent for an existing instance, passes the intent to the SDK,
 * which calls onResp. onResp handles only payment replies and leaves the screen open until ok
 * closes it.
 */
package com.torvedex.tiepai.wxapi;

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

//微信支付辅助类
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Written by weChatPay and read by onResp in the instance WeChat opens. Only the most recent
     * payment's callback is kept.
     */
    public static WeChatCallback weChatCallback;


    /**
     * 微信支付
     *
     * @param context        context
     * @param appId          appId
     * @param bean           微信支付参数
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // The appId argument is used for creating and registering the API, while the request
        // fields, including appId, all come from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;                             //mchId数据
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * Behaves like the overload above, but takes the registering app id from bean.appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;                             //mchId数据
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that first created the
        // activity. The new reply is dispatched again through handleIntent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter fits Android's XML onClick handler signature.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment replies are handled; other reply types are logged and otherwise ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message = "支付失败：其他异常。";
            if (resp.errCode == 0) {
                message = "支付成功。";
                weChatCallback.back(resp.errCode, message);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                message = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, message);
            } else {
                // The raw errCode is passed through unchanged, so a code of -2 or -1 reaches the
                // callback as is. Here the callback text gets the suffix "errCode:=" followed by
                // that code.
                weChatCallback.back(resp.errCode, message + "errCode:=" + resp.errCode);
            }
            // The message is shown whichever branch ran. In the fallback case it is the bare text,
            // and the errCode goes only to the callback.
            tvMsg.setText(message);
        }
    }
}
