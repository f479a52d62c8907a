/*
 * Starts WeChat payments and shows their outcome in a dialog. weChatPay stores the caller's
 * callback and sends a PayReq filled from a CommonWeChatPayBean. WeChat then opens this activity,
 * which builds its SDK handle from the resource app id and passes the intent to it, so the SDK
 * calls onResp. onResp reacts only to pay replies: it forwards the raw error code and a message to
 * the static callback when one is set, and writes the message into the dialog, which stays open
 * until ok is triggered.
 */
package com.meltenia.tp.wxapi;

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
     * Kept as a field so onNewIntent can reuse the handle created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay; a result arriving before any weChatPay call is only shown, not forwarded.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        // tvMsg is assigned before handleIntent below because onResp writes the result into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //得到IWXAPI
        String wx_appid = getString(R.string.wx_appid);
        mIWXAPI = WXAPIFactory.createWXAPI(this, wx_appid);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity receives a new intent, setIntent makes getIntent return it,
        // and handleIntent dispatches it to onResp with the same handle.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result dialog; the View argument is unused, which fits a click handler declared
     * in a layout.
     */
    public void ok(View v) {
        finish();
    }

    /**
     * Requests started by WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result = "";
        // Replies of any other command type change nothing, neither the dialog text nor the
        // callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//微信支付类型是5
            // Example: errCode 0 forwards (0, "支付成功。"), and -2 forwards -2 with the cancellation
            // text.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                // For errCode -1 the callback gets "支付失败：其他异常。errCode:=-1", while the dialog shows
                // the text without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    //调用微信支付接口
    public static void weChatPay(Context ctx, String weChat_appId, CommonWeChatPayBean weChatPayBean, WeChatCallback _weChatCallback) {
        // This overload creates and registers the API handle with weChat_appId but copies
        // req.appId from the bean; the overload below uses the bean's appId for both.
        weChatCallback = _weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(ctx, weChat_appId, true);
        wxapi.registerApp(weChat_appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;                        //微信的appid，在别的地方取，（注意：式wx什么什么哪个，不是应用ID）
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        // Every field is copied as given and no signature is computed here, so the bean must
        // already carry a sign that matches the other fields.
        req.sign = weChatPayBean.sign;
        wxapi.sendReq(req);
    }

    //调用微信支付接口
    public static void weChatPay(Context ctx, CommonWeChatPayBean weChatPayBean, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(ctx, weChatPayBean.appId, true);
        wxapi.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;                        //微信的appid，在别的地方取，（注意：式wx什么什么哪个，不是应用ID）
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        wxapi.sendReq(req);
    }
}
