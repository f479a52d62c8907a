/*
 * Starts a WeChat Pay payment and reports the outcome in a small result dialog. Either weChatPay
 * overload saves the callback statically, fills a PayReq from the CommonWeChatPayBean order fields
 * and sends it. WeChat then opens this activity: onCreate sets up the alert layout, and
 * handleIntent, called there or in onNewIntent, leads to onResp. For pay responses onResp gives
 * the callback the raw errCode with a message and shows a message, and the user closes the dialog
 * through ok.
 */
package com.zalrotix.tiepai.wxapi;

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
     * Stored so that onNewIntent can hand later intents to the same API instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Filled in by weChatPay and read in onResp; it keeps the last callback given until another
     * payment replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R and the message id from the app's own R, so the
        // alert_dialog layout must contain both.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // Must be set before handleIntent, since onResp writes the result into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * A reused instance stores the new intent with setIntent and handles it, so a later payment
     * result still reaches onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter fits a click-handler signature; it ends the activity.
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

        // Answers of other types are skipped, and the dialog keeps its layout text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // 0 means paid and -2 means cancelled by the user. Other codes, such as -1, are sent
            // to the callback with the code appended, while the dialog shows the generic failure
            // text.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);

        }
    }


    /**
     * 微信支付
     *
     * @param data 支付参数
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;

        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = data.appId;
        request.partnerId = data.partnerId;
        request.prepayId = data.prepayId;
        request.packageValue = data.packageValue;
        request.nonceStr = data.nonceStr;
        request.timeStamp = data.timeStamp;
        request.sign = data.sign;

        mIWXAPI.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param data 支付参数
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;

        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, data.appId, true);
        mIWXAPI.registerApp(data.appId);

        PayReq request = new PayReq();
        request.appId = data.appId;
        request.partnerId = data.partnerId;
        request.prepayId = data.prepayId;
        request.packageValue = data.packageValue;
        request.nonceStr = data.nonceStr;
        request.timeStamp = data.timeStamp;
        request.sign = data.sign;

        mIWXAPI.sendReq(request);
    }
}
