/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean and shows the result on a
 * dialog-style screen when WeChat returns to this activity. weChatPay stores the caller's callback
 * in a static field and sends the PayReq. The activity WeChat then starts creates its SDK handle
 * in onCreate and hands it the intent, which leads to onResp. For pay responses only, onResp
 * passes the raw error code and a message to the callback, if one is set, and shows the message.
 * The screen stays open after a result, and only ok finishes it.
 */
package com.selnotra.oem.wxapi;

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
 * 该类表示 微信支付 回调中转页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static WeChatCallback weChatCallback;

    /**
     * Created in onCreate and reused by onNewIntent, so replies to an instance that is already
     * running go through the same handle.
     */
    private IWXAPI mIWXAPI;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest reply rather than the intent that first
        // created the activity.
        setIntent(intent);

        mIWXAPI.handleIntent(intent, this);
    }
    public void ok(View view) {
        finish();
    }
    @Override
    public void onReq(BaseReq req) {
    }

    private TextView tvMsg;

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types are ignored and leave the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//onResp:回应的类型:5
            String msg = "支付失败：其他异常。";
            if (resp.errCode == 0) {//ERR_OK = 0;
                msg = "支付成功。";
                // Each branch skips the callback when none is set, but the message is still shown
                // on screen.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {//ERR_USER_CANCEL = -2;
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {// 其他错误码
                msg = "支付失败：其他异常。";
                // For example, errCode -1 gives the callback "支付失败：其他异常。errCode:=-1", while the
                // screen shows the message without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param appId
     * @param commonWeChatPayBean
     * @param weChatCallbackP
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallbackP) {
        // The appId argument picks the SDK handle and the registration, but the PayReq's appId is
        // taken from the bean.
        weChatCallback = weChatCallbackP;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;

        // All PayReq fields, sign included, are copied unchanged from the bean, and nothing is
        // signed or checked here.
        api.sendReq(payReq);

    }

    /**
     * 微信支付
     *
     * @param context
     * @param commonWeChatPayBean
     * @param weChatCallbackP
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallbackP) {
        // Uses the bean's appId for the handle, the registration and the request alike.
        weChatCallback = weChatCallbackP;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;

        api.sendReq(payReq);

    }

}
