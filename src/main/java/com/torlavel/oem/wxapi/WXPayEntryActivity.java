/*
 * Shows the outcome of a WeChat payment in a dialog layout and forwards it to the shared static
 * weChatCallback. weChatPay stores the callback, registers the app ID and sends a PayReq built
 * field by field from CommonWeChatPayBean. WeChat then delivers the result to this activity, where
 * onCreate or onNewIntent hands the intent to handleIntent, which calls onResp. The raw WeChat
 * errCode is passed on unchanged, and the activity stays open until ok is invoked.
 */
package com.torlavel.oem.wxapi;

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

    private IWXAPI mIWXAPI; //微信支付接口
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // tvMsg is later overwritten with the payment result text.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        //初始化微信支付接口
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent if the activity is reused.
        setIntent(intent);
        // mIWXAPI was created in onCreate, which always runs before onNewIntent.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View, so it can serve as a click handler that closes the result dialog.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        return;
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            String msg;
            // errCode 0 means success and -2 means cancelled. Any other code, for example -1,
            // sends the failure text with "errCode:=-1" appended.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            // Replies of other types leave the dialog text unchanged.
            tvMsg.setText(msg);
        }
    }

    /**
     * The appId argument is used to create and register the API, while the request itself carries
     * payBean.appId.
     */
    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    /**
     * Uses payBean.appId both for registering and inside the request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean payBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, payBean.appId, true);
        api.registerApp(payBean.appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

}
