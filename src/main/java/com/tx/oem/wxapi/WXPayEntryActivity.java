/*
 * Shows the outcome of a WeChat Pay request on screen and passes it to the caller. weChatPay
 * stores a callback in the shared static field and sends a PayReq built from the bean. WeChat then
 * opens this activity, whose onCreate or onNewIntent hands the intent to the SDK. The SDK calls
 * onResp, which writes a message into the dialog and calls the callback with WeChat's raw error
 * code. The activity stays open until ok is invoked.
 */
package com.tx.oem.wxapi;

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

    /**
     * Kept from onCreate so onNewIntent can reuse it when a later result reaches this same
     * instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * Each weChatPay call overwrites this, so only the latest caller is notified. When it is null,
     * results are still shown but not reported.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view comes from the com.od resource class and the message view from the app's
        // own; both ids must exist in alert_dialog, or setText is called on null.
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent before that intent is
        // handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Alert Dialog
     */
    public void ok(View v) {
        // It is public and takes a View, so it can serve as a layout click handler. Closing is
        // left to the user rather than done in onResp.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only pay responses are handled; any other response type leaves the dialog message
        // unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // Only the callback message carries the code. For errCode -1 the callback gets
                // 支付失败：其他异常。errCode:=-1, while the dialog shows the text without the suffix.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Creates and registers the SDK with the APP_ID argument. The request itself carries the
     * bean's appId and its signing fields unchanged.
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.packageValue = bean.packageValue;
        req.sign = bean.sign;
        api.sendReq(req);
    }

    /**
     * Works like the other overload, but uses bean.appId for creation and registration too, so the
     * bean alone decides which app is used.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.packageValue = bean.packageValue;
        req.sign = bean.sign;
        api.sendReq(req);
    }

}
