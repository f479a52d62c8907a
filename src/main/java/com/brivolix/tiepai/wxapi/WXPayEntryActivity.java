/*
 * Sends WeChat Pay requests and shows their outcome in a small result dialog. weChatPay stores the
 * caller's callback in a static field, copies the prepared order fields into a PayReq and sends
 * it. WeChat then starts this activity; onCreate or onNewIntent passes the intent to the SDK,
 * which calls onResp. onResp handles only pay replies: it turns the code into a message, passes it
 * to the callback when one is set, and writes it into the dialog. The dialog stays open until ok
 * closes it.
 */
package com.brivolix.tiepai.wxapi;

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
 * 接收微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept as a field so that onNewIntent can reuse the same SDK instance for later replies.
     */
    private IWXAPI mIWXAPI;
    /**
     * Overwritten by each weChatPay call. It is null if the pay reply arrives first; onResp then
     * only shows the result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Message view of the alert_dialog layout; onResp writes the result text into it.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // The app id is read from resources, not from the weChatPay arguments.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest reply when the running activity is
        // reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public and taking a View, the signature an onClick handler set in the layout needs; it
     * closes the dialog.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies of any other command type are ignored and leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String info;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                info = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, info);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                info = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, info);
                }
            } else {
                info = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    // Only this branch adds the raw code to the callback text. Example: errCode -1
                    // gives "支付失败：其他异常。errCode:=-1", while the dialog shows the message without
                    // it.
                    weChatCallback.back(resp.errCode, info + "errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(info);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data, WeChatCallback callback) {
        // This overload creates and registers the SDK with the separate appId argument, while the
        // request's appId still comes from data.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        // The fields are copied unchanged; none of them is computed or checked on the device.
        req.sign = data.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback callback) {
        // Here data.appId is used for SDK creation, registration and the request alike.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, data.appId, true);
        api.registerApp(data.appId);
        final PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        api.sendReq(req);
    }
}
