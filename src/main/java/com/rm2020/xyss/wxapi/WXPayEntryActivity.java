/*
 * Starts WeChat Pay and shows its result. weChatPay copies the order fields from a
 * CommonWeChatPayBean into a PayReq, stores the caller's callback in a static field and sends the
 * request. WeChat returns the result to this activity. The activity first forwards the result to
 * UnifyPayPlugin, then reports the raw errCode and a message to the callback and shows the message
 * until ok() is called.
 */
package com.rm2020.xyss.wxapi;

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
     * Kept as a field so onNewIntent can reuse the handle created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Each weChatPay call overwrites this, so only the latest caller is notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent before dispatching keeps getIntent() consistent with the
        // result being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp resp) {
        // Every response, of any type, first goes to UnifyPayPlugin's WeChat listener, before the
        // payment check below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // errCode is forwarded unchanged: 0 means success, -2 means cancelled, and anything else
        // is a failure. For example, -1 yields a callback message ending "errCode:=-1", while the
        // screen omits the code. The activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            if (resp.errCode == 0) {//支付成功。
                weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {//支付失败：您取消了当前支付。
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {//支付失败：其他异常。
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * The SDK is registered with APP_ID, but the request carries bean.appId.
     */
    public static void weChatPay(Context act, String APP_ID, CommonWeChatPayBean bean, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(act, APP_ID, true);
        msgApi.registerApp(APP_ID);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }


    /**
     * bean.appId serves as both the registered id and the request's id.
     */
    public static void weChatPay(Context act, CommonWeChatPayBean bean, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(act, bean.appId, true);
        msgApi.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }
}
