/*
 * Starts WeChat Pay and displays the result. A weChatPay overload saves the caller's callback in a
 * static field, copies a prepared order from a CommonWeChatPayBean into a PayReq and sends it
 * through the WeChat Open SDK. WeChat then opens this activity, and onCreate or onNewIntent hands
 * the intent to the SDK. onResp passes the raw error code and a message to the callback and shows
 * the message in the dialog layout, which stays open until ok runs.
 */
package com.obtevan.tp.wxapi;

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
     * Static so that the result reaches the caller even though WeChat creates this activity; every
     * weChatPay call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view comes from the com.od resources, while the message view comes from the
        // app's own R.
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // The two-argument factory is used, so no signature-check flag is passed.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest reply, and handleIntent runs again so that a
        // payment result sent to an instance that is already open still reaches onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public, taking a single View, which is the shape an XML onClick attribute calls; this is the
     * only place the activity finishes itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies that are not payments are skipped and the dialog text stays as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // 0 means success and -2 a user cancel. Any other code, for example -1, gives the
            // callback "支付失败：其他异常。errCode:=-1", while the screen shows the message without the
            // code.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    //微信支付字符串回调实现
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // The appId argument is used only to build and register the SDK handle; the appId in the
        // request is taken from the bean.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        // 将应用的appId注册到微信
        msgApi.registerApp(appId);
        PayReq req = new PayReq();
        // All seven order fields are copied from the bean as they are; nothing is signed or
        // computed here.
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        msgApi.sendReq(req);
    }

    //微信支付bean回调实现
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload uses the bean's app id for the handle, the registration and the request.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        // 将应用的appId注册到微信
        msgApi.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        msgApi.sendReq(req);
    }
}
