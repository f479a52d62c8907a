/*
 * Sends a WeChat Pay order and shows its result in a dialog. weChatPay saves the caller's callback
 * in the static field and sends a PayReq built from the bean. WeChat then opens this activity.
 * onCreate, or onNewIntent for an existing instance, passes the intent to the SDK, which calls
 * onResp. onResp forwards the raw errCode and a message to the callback when one is set, and
 * writes a shorter message into the dialog. The dialog closes through ok.
 */
package com.solnoza.oem.wxapi;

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

/*
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by onCreate and onNewIntent, so later intents go through the same API object.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Set by the last weChatPay call. If it is still null when a pay reply arrives, the result is
     * only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        // The id comes from the wx_appid resource, and this handler is created without signature
        // checking.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so that getIntent matches the reply being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        // Called to close the result screen; onResp itself does not finish the activity.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Pay replies are the only kind processed; others neither call back nor change the
        // message.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            switch (resp.errCode) {
                // The callback receives the SDK errCode as is: 0 for paid, -2 for cancelled, and
                // any other value through default. An unset callback is skipped, but the dialog
                // text is still updated.
                case 0: {
                    msg = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
                    break;
                }
                case -2: {
                    msg = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
                    break;
                }
                default: {
                    // Only the callback text carries the code. For errCode -1 it reads
                    // "支付失败：其他异常。errCode:=-1", while the dialog gets the shorter "支付失败：其他异常。".
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：" + "其他异常。errCode:" + "=" + resp.errCode);
                    msg = "支付失败：其他异常。";
                    break;
                }
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Registers and creates the API with the given appId, while the PayReq takes its appId from
     * the bean; both are sent as given.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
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
     * Uses the bean's appId everywhere, so the registered id and the request id match.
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
