/*
 * Shows the result of a WeChat Pay request on a dialog-style screen and forwards it to a static
 * callback. weChatPay stores the callback, registers the app id and sends a PayReq copied field by
 * field from CommonWeChatPayBean. WeChat then starts this activity, which inflates the dialog
 * layout and gives its intent to the SDK, which calls onResp. onResp acts only on pay responses,
 * passing the SDK's raw error code and a message to the callback and showing the message. The
 * screen stays open until ok is called.
 */
package com.syvira.oem.wxapi;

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
     * Kept as a field so onNewIntent can reuse the instance made in onCreate.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Single pending payment callback; each weChatPay call replaces it, and onResp skips it when
     * it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        // The title view is looked up through com.od.R, while the layout and message view use the
        // app's own R.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        //回调的activity必须为这个
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Must come after tvMsg is assigned, since onResp writes the result into it.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this existing activity replaces the stored one and is parsed
        // again, so a later payment result still reaches onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter fits a click handler signature.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String rsp = "";
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of other types leave the text unchanged and call no callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback receives the SDK's raw code (0 success, -2 cancelled), not a remapped
            // one; for -1, the callback message ends with "errCode:=-1" while the screen shows the
            // text without the code.
            if (baseResp.errCode == 0) {
                rsp = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                rsp = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                rsp = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:="
                        + baseResp.errCode);
            }
            tvMsg.setText(rsp);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param appId          apppid
     * @param data           支付需要的数据
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data,
                                 WeChatCallback weChatCallback) {
        // The appId argument is used only to create and register the API; the request itself
        // carries data.appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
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

    public static void weChatPay(Context context, CommonWeChatPayBean data,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Here data.appId serves both for registration and inside the request.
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
