/*
 * Sends WeChat Pay requests and shows their outcome. weChatPay stores the caller's callback in the
 * static field, registers the app id and sends a PayReq filled from a CommonWeChatPayBean. When
 * WeChat returns, this Activity shows a dialog layout and hands its Intent to the SDK, which calls
 * onResp. onResp passes the pay result code and a message to the stored callback and writes the
 * message into the dialog, which ok closes.
 */
package com.quatatra.tiepai.wxapi;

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
     * Shared between the static weChatPay calls and the instance that receives the response; only
     * the latest caller is kept.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView screct = (TextView) findViewById(com.od.R.id.title);
        screct.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An instance that is already running gets the new response here; setIntent keeps
        // getIntent() in step with it.
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String str = "";
        // Only pay responses are handled; any other type leaves the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The raw errCode goes to the callback: 0 is success, -2 is cancel, and anything else
            // falls to default. For example, -1 gives back(-1, "支付失败：其他异常。errCode:=-1"), while the
            // dialog shows the text without the code.
            switch (resp.errCode) {
                case 0:
                    str = "支付成功。";
                    // Each callback call is guarded, so with no caller stored the dialog still
                    // shows the result.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
                    break;
                case -2:
                    str = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
                    break;
                default:
                    str = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(str);
        }
    }

    /**
     * The appId parameter is used only to create and register the API; the request's own appId
     * comes from data.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        api.sendReq(req);
    }

    /**
     * Uses data.appId for creating the API, registering it and filling the request alike.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, data.appId, true);
        api.registerApp(data.appId);

        PayReq req = new PayReq();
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
