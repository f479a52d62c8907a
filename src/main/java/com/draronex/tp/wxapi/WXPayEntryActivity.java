/*
 * Sends WeChat Pay requests and shows their result in a dialog layout, while also passing it to a
 * WeChatCallback. The static weChatPay overloads save the callback in the static field and send a
 * PayReq copied field by field from a CommonWeChatPayBean. The reply intent reaches the SDK
 * through onCreate or onNewIntent, and the SDK calls onResp. onResp gives the callback the raw
 * errCode and not the 1, 2 or 3 statuses of the entry activity, and the dialog remains until ok
 * closes it.
 */
package com.draronex.tp.wxapi;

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

/**
 * 微信支付后的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set once in onCreate; onNewIntent reuses it for later intents.
     */
    private IWXAPI mIWXAPI;

    /**
     * Must be assigned before handleIntent runs in onCreate, since onResp sets its text.
     */
    private TextView tvMsg;

    /**
     * Shared with every weChatPay call; the last caller wins, and onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // With setIntent done first, getIntent reflects the latest reply, and a new result
        // overwrites the message in the open dialog.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * This is the only method here that calls finish, so the dialog stays open until it runs.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信的回调
     *
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses leave the dialog text as it was and skip the callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result_str = "";
            // Example: errCode 0 sends (0, 支付成功。); errCode -3 falls to the last branch and sends
            // (-3, 支付失败：其他异常。errCode:=-3), while the dialog shows the message without the code.
            if (resp.errCode == 0) {
                result_str = "支付成功。";

                // 接受到微信的成功返回
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                result_str = "支付失败：您取消了当前支付。";

                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result_str = "支付失败：其他异常。";

                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // Set regardless of whether a callback exists.
            tvMsg.setText(result_str);
        }
    }

    /**
     * @param context
     * @param appId       appId
     * @param commonPayBean 支付参数
     * @param callback    回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonPayBean,
                                 WeChatCallback callback) {
        // appId only creates and registers the handle; the PayReq appId is taken from the bean.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq pay = new PayReq();
        pay.appId = commonPayBean.appId;
        pay.partnerId = commonPayBean.partnerId;
        pay.prepayId = commonPayBean.prepayId;
        pay.packageValue = commonPayBean.packageValue;
        pay.nonceStr = commonPayBean.nonceStr;
        pay.timeStamp = commonPayBean.timeStamp;
        pay.sign = commonPayBean.sign;
        api.sendReq(pay);
    }

    /**
     * Uses the bean's appId for both the handle and the request, so they cannot differ.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonPayBean.appId, true);
        api.registerApp(commonPayBean.appId);
        PayReq pay = new PayReq();
        pay.appId = commonPayBean.appId;
        pay.partnerId = commonPayBean.partnerId;
        pay.prepayId = commonPayBean.prepayId;
        pay.packageValue = commonPayBean.packageValue;
        pay.nonceStr = commonPayBean.nonceStr;
        pay.timeStamp = commonPayBean.timeStamp;
        pay.sign = commonPayBean.sign;
        api.sendReq(pay);
    }
}
