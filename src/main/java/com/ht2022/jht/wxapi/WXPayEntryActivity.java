/*
 * Starts WeChat Pay and shows its outcome. A static weChatPay overload stores the caller's
 * callback in a static field, registers an app id and sends a PayReq copied from a
 * CommonWeChatPayBean. When WeChat returns, this activity shows the alert dialog layout and hands
 * the intent to the SDK. onResp then passes the raw result code and a message to the stored
 * callback and writes the message into the dialog, which stays open until ok is called.
 */
package com.ht2022.jht.wxapi;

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
    /**
     * Kept as a field so that onNewIntent can reuse the same instance for later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView textView=findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);


        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Must run before any onNewIntent call, since that method uses mIWXAPI without creating
        // it.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest WeChat result, then
        // dispatches it through the same handler.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Only finishes; onResp never closes the screen itself, so the result text stays visible until
     * this runs.
     */
    public void ok(View v){
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===",  "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored: no callback, no text change.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets the SDK code unchanged, e.g. 0 for success or -2 for cancel, not a
            // remapped value; any other code, such as -1, gets the generic message with the code
            // appended.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * APP_ID is used to create and register the API, while the request carries payBean.appId; the
     * two are not compared.
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean payBean, final WeChatCallback callback){
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = payBean.appId;  //微信appid
        req.partnerId = payBean.partnerId; // 微信商户号
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        //打开微信支付收银台
        api.sendReq(req);
    }

    /**
     * Same flow as the other overload, but payBean.appId is used for creation, registration and
     * the request alike.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, final WeChatCallback callback){
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;  //微信appid
        req.partnerId = payBean.partnerId; // 微信商户号
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        //打开微信支付收银台
        api.sendReq(req);
    }
}
