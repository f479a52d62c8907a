/*
 * Launches WeChat Pay with prepared order data and shows the result in a small dialog. weChatPay
 * saves the caller's callback in the shared static field and sends a PayReq. WeChat then starts
 * this activity, and onCreate, or onNewIntent for a reused instance, passes the intent to the SDK,
 * which calls onResp. For pay replies only, onResp sends the raw error code and a message to the
 * saved callback and puts the message in the dialog, which remains until ok() runs. onResp calls
 * the callback without a null check, so weChatPay must run in this process before any reply.
 */
package com.zalralio.oem.wxapi;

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
     * Written by both weChatPay overloads and read by onResp; a new payment replaces the earlier
     * caller's callback.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    /**
     * Kept as a field so that onResp can show the outcome text.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view comes from another package's R class, and the title is fixed; the message
        // view stays blank until onResp fills it.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Built from the wx_appid resource rather than weChatPay's appId, and kept as a field so
        // that onNewIntent can reuse it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() to the newest intent before it is parsed with the API from onCreate.
        setIntent(intent);

        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Because onResp does not call finish(), the dialog closes only when this runs.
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
        // Replies of other types produce no callback and leave the message blank.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The raw error code is forwarded unchanged. For 0 and -2 the callback text matches
            // what the dialog shows.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     *
     * @param activity
     * @param appId
     * @param payBean
     * @param callback
     */
    public static void weChatPay(Context activity, String appId, CommonWeChatPayBean payBean, final WeChatCallback callback) {
        // Stored before sending so that onResp can reach it once WeChat opens the result activity.
        WXPayEntryActivity.weChatCallback = callback;
        // The appId argument is used for the factory and registerApp, while the request carries
        // payBean.appId; the two are not checked against each other.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        // All PayReq fields are copied as they are from payBean, sign included, so the bean must
        // already contain the fully signed order.
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    /**
     * 直接发起微信支付，取消appId
     *
     * @param activity
     * @param payBean
     * @param callback
     */
    public static void weChatPay(Context activity, final CommonWeChatPayBean payBean, final WeChatCallback callback) {
        // Identical to the overload above, except that payBean.appId also serves for creating and
        // registering the API.
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }
}
