/*
 * Sends WeChat Pay orders and displays the result in a small dialog screen. The static weChatPay
 * methods store the callback, fill a PayReq from the bean and send it. When WeChat returns, this
 * activity is created or given a new intent, the SDK is handed that intent, and onResp shows a
 * message and forwards the raw error code to the callback if one is set.
 */
package com.teltero.tiepai.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created once in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Set by weChatPay; only the latest payment's caller is notified, and a result arriving when
     * nothing set it is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title comes from com.od.R and the message from the app's R; both views are looked up
        // in alert_dialog.
        TextView tvTitle = findViewById(com.od.R.id.title);

        tvTitle.setText("支付结果");

         tvMsg = findViewById(R.id.alert_message);
        // The views are bound before handleIntent because the response handler writes straight
        // into tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent; handling the new one
        // lets a later payment result update the same dialog.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The signature fits a layout onClick handler; the dialog stays open until this runs.
     */
    public void ok(View view){
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Responses of other types are ignored and leave the message as laid out.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // errCode is passed through unchanged: 0 is success, -2 cancel, and any other value,
            // such as -1, shows the generic failure text and sends that code with it appended.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }

            tvMsg.setText(msg);
        }
    }

    /**
     * The appId argument is used only for registering; the request's appId is taken from the bean,
     * and all bean fields pass through as they are.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonBean, WeChatCallback mweChatCallback){
        weChatCallback = mweChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId,true);
        api.registerApp(appId);
        com.tencent.mm.opensdk.modelpay.PayReq payReq = new com.tencent.mm.opensdk.modelpay.PayReq();
        payReq.appId=commonBean.appId;
        payReq.partnerId=commonBean.partnerId;
        payReq.prepayId=commonBean.prepayId;
        payReq.packageValue=commonBean.packageValue;
        payReq.nonceStr=commonBean.nonceStr;
        payReq.timeStamp=commonBean.timeStamp;
        payReq.sign=commonBean.sign;
        api.sendReq(payReq);
    }

    /**
     * Variant that uses commonBean.appId for both registration and the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonBean, WeChatCallback mweChatCallback){
        weChatCallback = mweChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,commonBean.appId,true);
        api.registerApp(commonBean.appId);
        com.tencent.mm.opensdk.modelpay.PayReq payReq = new com.tencent.mm.opensdk.modelpay.PayReq();
        payReq.appId= commonBean.appId;
        payReq.partnerId= commonBean.partnerId;
        payReq.prepayId= commonBean.prepayId;
        payReq.packageValue= commonBean.packageValue;
        payReq.nonceStr= commonBean.nonceStr;
        payReq.timeStamp= commonBean.timeStamp;
        payReq.sign= commonBean.sign;
        api.sendReq(payReq);
    }


}
