/*
 * Starts WeChat Pay and shows its result in a dialog-style screen. weChatPay copies the order
 * fields from a CommonWeChatPayBean into a PayReq, stores the caller's callback in a static field
 * and sends the request. WeChat then opens this activity, which routes the intent through
 * handleIntent to onResp. onResp acts only on pay responses: it passes WeChat's raw error code and
 * a message to the callback and shows the message. The activity stays open until ok is called.
 */
package com.ralnerio.tiepai.wxapi;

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
 * 说明:微信注册回调,就是在本包名下,且包名如下
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept as a field so that onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    /**
     * The dialog's message view, which onResp fills with the result text.
     */
    private TextView tvMsg;
    /**
     * Set by weChatPay before each request and read in onResp; a later weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide both the title view and the alert_message view, or the setText
        // calls below throw NullPointerException.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView)findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView)findViewById(R.id.alert_message);
        // The app ID comes from the wx_appid resource, not from the bean given to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));  // 通过WXAPIFactory工厂获取IWXApI的示例
        mIWXAPI.handleIntent(getIntent(), this);   // 处理和接受微信发送过来的请求。
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in line with the newest delivery when the running instance is
        // reused, and the new intent is then handled as in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信端，微信端的处理结果回调到onResp
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type leave the text unchanged and reach no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {  //微信支付
            String result = "";
            // The callback gets WeChat's own code (0 for paid, -2 for cancelled, any other value
            // unchanged), unlike the 1, 2 and 3 used for login.
            if (resp.errCode == 0) { //微信支付成功结果码Code为0
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            } else if (resp.errCode == -2) { //取消微信支付结果码Code为-2
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            } else { //其他异常
                result = "支付失败：其他异常。";
                // Only this branch appends the code to the callback message, so -1 yields the
                // message followed by errCode:=-1; the screen shows the message without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result+"errCode:="+resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Finishes the activity; onResp never closes it by itself.
     */
    public void ok(View v){
        finish();
    }

    /**
     * Copies all seven pay fields from the bean. Registration and the API instance use the wxAppId
     * argument, while request.appId is taken from the bean.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean weChatPayBean, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        iwxapi.sendReq(request);
    }


    /**
     * Takes the app ID from the bean for the API instance, the registration and the request alike.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        iwxapi.registerApp(weChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        iwxapi.sendReq(request);
    }
}
