/*
 * Shows the outcome of a WeChat Pay request on a dialog-style screen and reports it to the caller.
 * weChatPay builds a PayReq from a CommonWeChatPayBean, stores the callback in a static field and
 * sends the request. WeChat then opens this activity, onCreate or onNewIntent passes the intent to
 * the SDK, and onResp turns the pay result into a message for both the callback and the screen.
 * The activity stays open until ok is called.
 */
package com.qt2232.qmt.wxapi;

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
     * Receiver for the next pay result. Each weChatPay call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept as a field so onNewIntent can reuse the API object made in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);

        TextView title = ((TextView) findViewById(com.od.R.id.title));
        title.setText("支付结果");

        // Looked up before handleIntent below, because onResp writes the result into it.
        tvMsg = ((TextView) findViewById(R.id.alert_message));

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new result intent, and handleIntent then delivers
        // that later result to onResp on this same instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler. It is the only place this activity finishes
     * itself.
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
        String str = "";
        // Responses of any other type are ignored and leave the message blank. The callback gets
        // the raw errCode: 0 on success, ERR_USER_CANCEL on cancel, and any other code otherwise.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else {
                str = "支付失败：其他异常。";
                // The callback text carries the code, so errCode -1 gives text ending in
                // errCode:=-1, while the screen shows the shorter message.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // Set before sendReq so the result has a receiver. The API is registered under the appId
        // argument, while the request carries the bean's appId.
        weChatCallback = callback;

        final IWXAPI weChatPay = WXAPIFactory.createWXAPI(context, appId, true);
        weChatPay.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        weChatPay.sendReq(req);
    }

    /**
     * Same as the overload above, except that the bean's appId is used for both registration and
     * the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI weChatPay = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        weChatPay.registerApp(weChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        weChatPay.sendReq(req);
    }
}
