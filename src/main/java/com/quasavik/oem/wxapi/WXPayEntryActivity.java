/*
 * Displays a WeChat payment result in a dialog-style activity and reports it through a static
 * WeChatCallback. weChatPay stores the callback and sends a PayReq filled from a
 * CommonWeChatPayBean. When WeChat returns, onCreate or onNewIntent hands the intent to the SDK,
 * which calls onResp. Only payment-type responses are acted on: their raw error code and a message
 * go to the callback, and the message goes into the dialog text.
 */
package com.quasavik.oem.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler  {

    private TextView tvMsg;

    private IWXAPI mIWXAPI;

    /**
     * Assigned by weChatPay and read in onResp of a later instance; a new payment call overwrites
     * it.
     */
    public static WeChatCallback weChatCallback;


	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");

        tvMsg = ((TextView) findViewById(R.id.alert_message));

        // Stored in a field so onNewIntent can reuse it; unlike weChatPay, no signature-check flag
        // is given.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns the newest intent rather than the one that started
        // the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits Android's signature for layout-declared click handlers; it just
     * finishes the activity.
     */
    public void ok(View view){
        finish();
    }

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses change nothing on screen and call no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The code passes through unchanged. For example, errCode -1 sends (-1, the
            // other-error text followed by "errCode:=-1"), and the dialog shows only the text.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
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
     * 微信支付
     * @param appId 微信 appId
     * @param pay 公共实体类
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean pay, WeChatCallback callback) {
        // Registers with the given appId, yet the request's appId comes from the bean; the second
        // overload uses the bean's appId throughout.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = pay.appId;
        payReq.partnerId = pay.partnerId;
        payReq.prepayId = pay.prepayId;
        payReq.packageValue = pay.packageValue;
        payReq.nonceStr = pay.nonceStr;
        payReq.timeStamp = pay.timeStamp;
        payReq.sign = pay.sign;
        api.sendReq(payReq);
    }

    /**
     * 微信支付
     * @param pay 公共实体类
     */
    public static void weChatPay(Context context, CommonWeChatPayBean pay, WeChatCallback callback) {
        weChatCallback = callback;
        // Both registration and the request take pay.appId, so the bean has to carry the app id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, pay.appId, true);
        api.registerApp(pay.appId);
        PayReq payReq = new PayReq();
        payReq.appId = pay.appId;
        payReq.partnerId = pay.partnerId;
        payReq.prepayId = pay.prepayId;
        payReq.packageValue = pay.packageValue;
        payReq.nonceStr = pay.nonceStr;
        payReq.timeStamp = pay.timeStamp;
        payReq.sign = pay.sign;
        api.sendReq(payReq);
    }



}
