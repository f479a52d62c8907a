/*
 * Sends WeChat Pay requests and shows their result on a dialog-style screen. weChatPay stores the
 * callback in a static field, copies the server-issued order fields from CommonWeChatPayBean into
 * a PayReq and sends it. WeChat then opens this activity: onCreate or onNewIntent passes the
 * intent to the SDK, and onResp writes a message into the dialog and passes the raw errCode to the
 * callback. The screen stays open until ok finishes it.
 */
package com.yb2020.xzsq.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * weChatPay sets this and onResp reads it; onResp checks it for null, so a payment result with
     * no stored callback still updates the dialog text.
     */
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = (TextView)findViewById(R.id.alert_message);

        // Kept in a field so onNewIntent can reuse it when WeChat delivers a result to this
        // already running instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so later getIntent calls see the new result rather
        // than the intent that created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its public void (View) signature is the form an XML onClick attribute requires; it is the
     * only place this screen finishes itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode==="+resp.errCode);

        // Responses of any other type are ignored and leave the dialog text unchanged.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            String message = "支付失败：您取消了当前支付。";
            // 0 matches ERR_OK and -2 matches ERR_USER_CANCEL; the callback receives the raw code,
            // so a failure with -1 is reported as -1 with "errCode:=-1" appended to the message.
            if (resp.errCode==0){
                message = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            }else{
                if (resp.errCode==-2){
                    message = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }else {
                    message = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。"+"errCode:="+resp.errCode);
                }

            }
            tvMsg.setText(message);

        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Registers under the passed appid, while the request carries the bean's own appId field.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appid, true);
        iwxapi.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = wechatPayBean.appId;
        req.partnerId = wechatPayBean.partnerId;
        req.prepayId = wechatPayBean.prepayId;
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp;
        req.sign = wechatPayBean.sign;
        iwxapi.sendReq(req);
    }


    /**
     * Takes the app id from the bean for createWXAPI, registration and the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wechatPayBean.appId, true);
        iwxapi.registerApp(wechatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wechatPayBean.appId;
        req.partnerId = wechatPayBean.partnerId;
        req.prepayId = wechatPayBean.prepayId;
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp;
        req.sign = wechatPayBean.sign;
        iwxapi.sendReq(req);
    }
}
