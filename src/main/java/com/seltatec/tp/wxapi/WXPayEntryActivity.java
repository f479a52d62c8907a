/*
 * Sends WeChat Pay requests and shows their outcome. weChatPay copies the server-issued order
 * fields from the bean into a PayReq, stores the callback, registers the app and sends the
 * request. WeChat then opens this activity, which shows a dialog layout titled with the payment
 * result and lets the SDK dispatch the response to onResp. onResp turns the pay error code into a
 * message that goes to both the callback and the dialog text. The activity stays open until ok is
 * invoked.
 */
package com.seltatec.tp.wxapi;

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
    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Shared by every pay request in the process; the most recent weChatPay call wins. It is null
     * before the first call, and onResp then only shows the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView mTitle = findViewById(com.od.R.id.title);
        mTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // The API object is kept in a field so that onNewIntent can reuse it. handleIntent calls
        // onResp on this instance with the payment result.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. This matters when a running instance
        // receives a new result instead of a fresh instance being created.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The public signature with a View parameter fits a layout onClick handler. The dialog closes
     * only when this is called.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Responses that are not payments are ignored, and the dialog text is left unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback receives the raw SDK code: 0 for success, -2 for cancellation, anything
            // else for failure. These differ from the 1/2/3 codes used by WXEntryActivity.
            int errCode = resp.errCode;
            String msg = "";
            if (errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // For example, errCode -1 gives the callback the message with "errCode:=-1"
                // appended, while the dialog shows the message without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param appId
     * @param data
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload builds and registers the API with the separately passed appId, while
        // req.appId is still taken from the bean.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        wxapi.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses the bean's appId both for registration and inside the request.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, data.appId, true);
        wxapi.registerApp(data.appId);

        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        wxapi.sendReq(req);
    }
}
