/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean, then shows the result in a
 * dialog-style activity that WeChat opens with the payment outcome. weChatPay stores the caller's
 * callback in a static field before sendReq. Later, onResp in this activity passes WeChat's raw
 * error code and a message to that callback and writes the message into the dialog. onResp does
 * not close the activity; ok does.
 */
package com.lanretor.oem.wxapi;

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
     * Replaced by each weChatPay call; if it is null, onResp only updates the dialog text.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept as a field so onNewIntent can parse result intents delivered later to this same
     * instance.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent instead of the one that created the
        // activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The only method here that finishes the activity, since onResp leaves the dialog open for the
     * user to read.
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
        // Responses of any other command type are ignored and leave the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tmpMsg = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                tmpMsg = "支付成功。";
                if (weChatCallback != null) {
                    // The callback receives WeChat's own errCode, 0 for ERR_OK, rather than a
                    // fixed status number.
                    weChatCallback.back(resp.errCode, tmpMsg);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                tmpMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, tmpMsg);
                }
            } else {
                tmpMsg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    // Only this branch adds the code to the callback text. For example, errCode -1
                    // gives "支付失败：其他异常。errCode:=-1", while the dialog shows the text without the
                    // code.
                    weChatCallback.back(resp.errCode, tmpMsg + "errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(tmpMsg);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param payAppId
     * @param bean
     * @param tmpWeChatCallback
     */
    public static void weChatPay(Context context, String payAppId, CommonWeChatPayBean bean, WeChatCallback tmpWeChatCallback) {
        // Set before sendReq so the coming onResp reports to this caller; a second payment started
        // before the first answers replaces it.
        weChatCallback = tmpWeChatCallback;
        // This overload registers with payAppId, while the request itself carries bean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payAppId, true);
        api.registerApp(payAppId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param context
     * @param bean
     * @param tmpWeChatCallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback tmpWeChatCallback) {
        weChatCallback = tmpWeChatCallback;
        // Registers with bean.appId and also puts it in the request, so the app id comes from the
        // same bean as the order fields.
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }
}
