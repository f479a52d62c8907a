/*
 * Shows the result of a WeChat Pay request in a dialog and forwards it to one callback supplied by
 * the caller. weChatPay stores the callback in the shared static field, copies the order fields
 * from the bean into a PayReq and sends it. WeChat then starts this activity or delivers a new
 * intent to it, onCreate or onNewIntent hands that intent to the SDK, and the SDK calls onResp.
 * Unlike the login activity, it stays open until the user presses the dialog button.
 */
package com.jalmetro.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatPay before the request goes out; a pay result that comes with no prior call
     * is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept as a field because onNewIntent reuses it to parse later intents.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Looked up before handleIntent runs, because onResp writes the result text into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and handleIntent then dispatches the
        // result it carries.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the dialog; the public method taking a View has the signature a layout's onClick
     * attribute needs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // response type 5 is a WeChat Pay result
        if (resp.getType() == 5) {
            String message;
            // The callback gets WeChat's raw error code, not the 1/2/3 codes of the login
            // activity; for example, errCode -1 shows the generic failure text, and the callback
            // gets that text with errCode:=-1 appended.
            if (resp.errCode == 0) {
                message = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);

            } else if (resp.errCode == -2) {
                message = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);

            } else {
                message = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);

            }

            // Responses of any other type leave the dialog text as the layout set it.
            tvMsg.setText(message);
        }
    }


    /**
     * The appId argument creates and registers the API object, while the request itself carries
     * bean.appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * Works like the other overload but takes the app id from the bean, both for registration and
     * for the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);


        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }
}
