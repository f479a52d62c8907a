/*
 * Sends WeChat Pay requests, shows the result in a dialog and also forwards each WeChat reply to
 * the UnifyPayPlugin listener. weChatPay stores the caller's callback in a static field, copies
 * the bean's order fields into a PayReq and sends it. WeChat then starts this activity or delivers
 * a new intent to it, and the SDK calls onResp. onResp reports pay results to the callback with
 * WeChat's raw errCode and writes the message into the dialog, which stays open until ok closes
 * it.
 */
package com.ly22817.lyzxxx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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

// IWXAPI 是第三方app和微信通信的openapi接口
@SuppressWarnings("unused")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by weChatPay; onResp skips it when it is null, e.g. when a pay response arrives before
     * weChatPay has run in this process.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Created once in onCreate and reused by onNewIntent for later replies.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Assigned before handleIntent because handleIntent can call onResp, which writes to it.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this,  getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent comes first so that getIntent reflects the newest reply; the SDK then parses
        // this intent, so an open instance still handles later results.
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every reply, whatever its type or code, goes to the plugin's listener before the checks
        // below, so the listener also sees replies that are not payments.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay replies change the dialog. For example, errCode -1 sends
        // "支付失败：其他异常。errCode:=-1" to the callback, while the dialog shows the text without the
        // code.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message;
            if (resp.errCode == 0) {
                message = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else if (resp.errCode == -2) {
                message = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else {
                message = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(message);
        }
    }

    /**
     * onResp never finishes the activity, so this is the only place the activity closes itself.
     */
    public void ok(View view) {
        finish();

    }

    public static void weChatPay(Context context, String id, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The id argument is used to create and register the API, while the request's appId comes
        // from the bean.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, id, true);
        wxapi.registerApp(id);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The bean's appId is used for the API, the registration and the request alike.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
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
