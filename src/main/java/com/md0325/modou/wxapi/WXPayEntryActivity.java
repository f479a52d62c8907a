/*
 * Sends a WeChat Pay request and displays the outcome. weChatPay saves the callback in a static
 * field, registers the app id and sends a PayReq filled from the bean. WeChat then launches this
 * activity, which builds a result dialog and gives the intent to the SDK, whose onResp sets the
 * message text and informs the callback. The screen remains until ok finishes it.
 */
package com.md0325.modou.wxapi;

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
     * Set by weChatPay before a pay response arrives; if it is null, onResp only shows the
     * result.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Stored so that onNewIntent can handle later intents with the same SDK instance.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title =  findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent in step with the result now being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity; its single View parameter fits the XML onClick handler signature.
     */
    public void ok(View v)
    {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);

        // Responses of other types are only logged. The raw errCode is forwarded: 0 for paid, -2
        // for cancelled, any other value for a generic failure. For example, errCode -1 displays
        // the generic message, while the callback text ends with errCode:=-1.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg ="";
            switch (resp.errCode) {
                case 0:
                    msg = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
                    break;
                case -2:
                    msg = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
                    break;
                default:
                    msg = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * The API is created and registered with appId, but the request sends wxPay.appId; the
     * two-argument overload uses wxPay.appId throughout.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPay, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId				=wxPay.appId;
        req.partnerId			=wxPay.partnerId;
        req.prepayId			=wxPay.prepayId;
        req.packageValue		=wxPay.packageValue;
        req.nonceStr			=wxPay.nonceStr;
        req.timeStamp			=wxPay.timeStamp;
        req.sign				=wxPay.sign;

        iwxapi.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean wxPay, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxPay.appId, true);
        iwxapi.registerApp(wxPay.appId);
        PayReq req = new PayReq();
        req.appId				=wxPay.appId;
        req.partnerId			=wxPay.partnerId;
        req.prepayId			=wxPay.prepayId;
        req.packageValue		=wxPay.packageValue;
        req.nonceStr			=wxPay.nonceStr;
        req.timeStamp			=wxPay.timeStamp;
        req.sign				=wxPay.sign;

        iwxapi.sendReq(req);
    }
}
