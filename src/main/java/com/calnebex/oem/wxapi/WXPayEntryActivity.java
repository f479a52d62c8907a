/*
 * Starts WeChat Pay requests and shows their outcome on a small dialog-style screen. weChatPay
 * copies the signed order fields from a CommonWeChatPayBean into a PayReq, stores the caller's
 * callback in a static field and sends the request. WeChat then opens this activity, and onCreate
 * or onNewIntent passes the intent to the SDK, which calls onResp. onResp reports a pay response
 * to the callback and writes it into the message view. The screen stays open until ok is invoked.
 */
package com.calnebex.oem.wxapi;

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
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and shared by all pay requests; each weChatPay call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery rather than the intent that
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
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
        // Responses of any other type are ignored and leave the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The callback gets the SDK's raw errCode, not the 1/2/3 codes of WXEntryActivity. For
            // any other code the callback text has the number appended: errCode -1 gives
            // "支付失败：其他异常。errCode:=-1", while the screen shows only the text before "errCode".
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * The API is created and registered under wxId, but the PayReq's appId comes from the bean, so
     * the two ids can differ.
     */
    public static void weChatPay(Context context, String wxId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId, true);
        api.registerApp(wxId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }


    /**
     * Same as the overload above, except the bean's appId is used both to register the API and in
     * the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }

}
