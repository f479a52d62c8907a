/*
 * Sends a WeChat Pay request and displays its outcome in a dialog. weChatPay saves the caller's
 * callback in a static field, copies the signed order fields into a PayReq and sends it. WeChat
 * then opens this activity; onCreate or onNewIntent passes the intent to the SDK, which calls
 * onResp. onResp forwards pay results to the callback with WeChat's raw errCode and writes a short
 * message into the dialog, which remains open until ok closes it.
 */
package com.solrazo.oem.wxapi;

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

/****************************************************************
 微信支付回调
 ****************************************************************/
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatPay before the request; onResp skips it when no callback is set, so a pay result
     * arriving with no callback set is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Held as a field so that onNewIntent can feed later intents to the same SDK instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent, and handleIntent then routes its
        // result to onResp of the instance that is already running.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with one View parameter, which is the signature Android expects for a method named in
     * a layout's onClick attribute.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of other types leave both the dialog text and the callback alone.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            if (resp.errCode == 0) {//成功
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {//其他错误
                // Example: errCode -1 gives the callback "支付失败：其他异常。errCode:=-1", while the dialog
                // shows the text without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 调用微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean info, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mapi = WXAPIFactory.createWXAPI(context, appId, true);
        mapi.registerApp(appId);
        PayReq req = new PayReq();
        // The request's app id always comes from info, even though this overload registers the
        // separately supplied appId.
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.packageValue = info.packageValue;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.sign = info.sign;
        mapi.sendReq(req);
    }

    /**
     * 调用微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean info, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload registers info.appId itself, so the registered id always matches the id
        // placed in the request.
        IWXAPI mapi = WXAPIFactory.createWXAPI(context, info.appId, true);
        mapi.registerApp(info.appId);
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.packageValue = info.packageValue;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.sign = info.sign;
        mapi.sendReq(req);
    }

}
