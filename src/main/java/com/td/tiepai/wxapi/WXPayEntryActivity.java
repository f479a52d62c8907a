/*
 * Sends a WeChat Pay request and presents the result in a dialog. weChatPay saves the caller's
 * WeChatCallback in a static field and sends a PayReq filled from CommonWeChatPayBean. WeChat then
 * opens this activity, which sets up the dialog layout and hands its intent to handleIntent, which
 * calls onResp. onResp reports the raw WeChat code and a message to the callback, when one is set,
 * and puts a shorter message into the dialog, which stays open until ok runs.
 */
package com.td.tiepai.wxapi;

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

    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Static and overwritten by each weChatPay call; onResp calls it only when it is set.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout provides the title view and the alert_message view that onResp writes the
        // result into.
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
        // setIntent keeps getIntent current, and handleIntent processes a result that arrives
        // while this instance is already open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the dialog. The View parameter gives it the signature of a layout onClick handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses other than payment results are ignored and the dialog text stays unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Defaults to the cancel text, which errCode -2 keeps; success and other codes replace
            // it. The callback receives the raw code (0, -2 or anything else), unlike the 1/2/3
            // codes of the login activity.
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                // Each callback call is guarded by the null check, so the dialog text is still
                // updated when no weChatPay call has stored a callback.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Creates and registers the API with the given wxAppId, while the PayReq's appId is still
     * copied from payData.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payData, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = payData.appId;
        req.partnerId = payData.partnerId;
        req.prepayId = payData.prepayId;
        req.packageValue = payData.packageValue;
        req.nonceStr = payData.nonceStr;
        req.timeStamp = payData.timeStamp;
        req.sign = payData.sign;
        api.sendReq(req);
    }

    /**
     * Uses payData.appId for creating and registering the API as well as for the request itself.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payData, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payData.appId, true);
        api.registerApp(payData.appId);
        PayReq req = new PayReq();
        req.appId = payData.appId;
        req.partnerId = payData.partnerId;
        req.prepayId = payData.prepayId;
        req.packageValue = payData.packageValue;
        req.nonceStr = payData.nonceStr;
        req.timeStamp = payData.timeStamp;
        req.sign = payData.sign;
        api.sendReq(req);
    }
}
