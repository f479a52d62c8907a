/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean and shows the result in a
 * dialog-style layout once WeChat comes back to this activity. weChatPay saves the caller's
 * callback in the shared static field and sends a PayReq. WeChat then opens this activity, where
 * onCreate or onNewIntent gives the intent to the SDK, which calls onResp. For pay responses,
 * onResp passes the raw error code and a message to the callback and writes the message into the
 * dialog. The activity stays until ok closes it.
 */
package com.oblevik.oem.wxapi;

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
     * Built in onCreate and reused by onNewIntent, so later intents go through the same API
     * instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay before each payment; it may be null in a restarted process, so onResp
     * checks it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view is taken from the com.od resource class and the message view from this
        // app's R; both are looked up in alert_dialog.
        final TextView title =  (TextView)findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when WeChat reuses this instance, and handleIntent
        // sends the new result to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has a View parameter so it can act as a click handler; it just closes the dialog.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses update the dialog; other types leave the text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result="";
            // The callback receives the raw errCode, not the 1/2/3 codes of WXEntryActivity: 0
            // means success and -2 a user cancel, e.g. back(-2, cancel message). Other codes, such
            // as -1, get the code appended to the callback message, while the dialog shows the
            // generic text.
            if(resp.errCode==0){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                result="支付成功。";

            }else if(resp.errCode==-2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
               result="支付失败：您取消了当前支付。";
            }else{
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
                result="支付失败：其他异常。";
            }
            tvMsg.setText(result);

        }
    }

    /**
     * 启动微信支付
     *
     * @param context
     * @param appId
     * @param commonWeChatPayBean
     * @param callback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        final PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

    /**
     * Like the overload above, except the bean's appId is used both for registration and in the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        final PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

}
