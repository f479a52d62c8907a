/*
 * Starts a WeChat Pay request and displays its result. weChatPay saves the caller's callback in a
 * static field, fills a PayReq from a server-prepared order bean and sends it. WeChat then opens
 * this activity, which shows a result dialog and has the SDK route the reply to onResp. onResp
 * passes the error code and a message to the callback when one is stored, and shows the message in
 * the dialog until ok closes it.
 */
package com.rallavia.tiepai.wxapi;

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
    /**
     * Static so the activity opened for the reply can reach the callback saved by weChatPay; a
     * later payment overwrites it.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to provide the title and alert_message views found next, because onResp
        // writes into tvMsg.
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        //注册信息id
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Placed after tvMsg is assigned, since a payment reply handled here ends in
        // tvMsg.setText.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent and handles a reply that is delivered to an instance that is already
        // running.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        // Closes the result dialog; onResp itself does not finish the activity.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Other reply types are ignored: the dialog text stays as it is and no callback is made.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // 0 is success and -2 a user cancel; for any other code, e.g. -1, the callback gets
            // "支付失败：其他异常。errCode:=-1" while the dialog shows only the text.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // With no stored callback the result is still shown in the dialog.
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                }
            }

            tvMsg.setText(msg);
        }
    }

    /**
     * The IWXAPI is created and registered with wxAppId, while the request carries the bean's
     * appId.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;

        //注册信息id
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        msgApi.registerApp(wxAppId);

        // The fields are copied as they are from the bean; they must match the server's sign value
        // or WeChat rejects the payment.
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;

        // 请求支付
        msgApi.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;

        //注册信息id
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        msgApi.registerApp(weChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;

        // 请求支付
        msgApi.sendReq(req);
    }

}
