/*
 * Launches WeChat Pay and displays the payment result in a dialog-style screen. weChatPay keeps
 * the caller's callback in a static field, fills a PayReq from the bean's order fields and sends
 * it. WeChat then starts this activity, which gives the intent to the SDK so that onResp is
 * called. onResp passes the raw errCode and a message to the callback and shows the message, and
 * the screen stays until ok is called.
 */
package com.alvario.tiepai.wxapi;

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
     * Assigned by either weChatPay overload and read in onResp; a new call replaces the previous
     * callback.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Stored so that onNewIntent can pass later intents to the same SDK instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);// 接收intent传递的数据，并处理
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one that created the
        // activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);// 处理微信返回的数据，会回调onResp接口
    }

    /**
     * The only shown way this screen closes; onResp leaves it open so the user can see the result.
     */
    public void ok(View v) {finish();}

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付结果回调：通知回调方并显示结果。
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // 只处理支付结果
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message = "支付失败：您取消了当前支付。";
            // The callback receives WeChat's errCode unchanged: 0 on success, -2 on cancel, and
            // for example -1 gives "支付失败：其他异常。errCode:=-1", while the dialog omits the code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                message = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                message = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else {
                message = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(message);
        }
    }

    // 调起微信支付
    public static void weChatPay(Context context, final String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);

        PayReq payReq = new PayReq();
        payReq.appId = weChatPayBean.appId;
        payReq.partnerId = weChatPayBean.partnerId;
        payReq.prepayId = weChatPayBean.prepayId;
        payReq.packageValue = weChatPayBean.packageValue;
        payReq.nonceStr = weChatPayBean.nonceStr;
        payReq.timeStamp = weChatPayBean.timeStamp;
        payReq.sign = weChatPayBean.sign;
        wxApi.sendReq(payReq);
    }

    // 调起微信支付
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        wxApi.registerApp(weChatPayBean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = weChatPayBean.appId;
        payReq.partnerId = weChatPayBean.partnerId;
        payReq.prepayId = weChatPayBean.prepayId;
        payReq.packageValue = weChatPayBean.packageValue;
        payReq.nonceStr = weChatPayBean.nonceStr;
        payReq.timeStamp = weChatPayBean.timeStamp;
        payReq.sign = weChatPayBean.sign;
        wxApi.sendReq(payReq);
    }
}
