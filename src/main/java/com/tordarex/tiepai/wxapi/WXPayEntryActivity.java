/*
 * Sends a WeChat payment request built from a caller's order and shows the outcome in a dialog
 * titled with the payment result. A weChatPay overload saves the callback, fills a PayReq from the
 * order bean and sends it. WeChat then opens this activity, and onCreate or onNewIntent passes the
 * intent to the SDK, which calls onResp. onResp gives the stored callback WeChat's errCode with a
 * message and shows the message in the dialog until ok closes it.
 */
package com.tordarex.tiepai.wxapi;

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
 * 支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * This callback is shared process-wide and overwritten by each weChatPay call. onResp skips it
     * when it is null.
     */
    public static WeChatCallback weChatCallback;
    /**
     * The API object is kept in a field so that onNewIntent can reuse it for later replies.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // tvMsg is assigned before handleIntent, because the reply handler writes into it.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, this updates its intent to the new reply before the SDK
        // parses it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    /**
     * The method takes a View like a click handler and only finishes the activity.
     */
    public void ok(View view) {
        finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-payment replies are ignored, so the dialog shows no message.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The starting text is always overwritten by one of the branches below.
            String str = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, str);
            } else if (baseResp.errCode == -2) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, str);
            } else {
                str = "支付失败：其他异常。";
                // The callback text includes the code, for example "支付失败：其他异常。errCode:=-1" for
                // errCode -1, but tvMsg shows the text without it.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, str + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // wxAppId is registered here, but the request uses the bean's appId, and the two are never
        // checked against each other.
        api.registerApp(wxAppId);

        // 封装请求参数
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        // The seven order fields are copied unchanged. WeChat checks sign against the others, so
        // altering any of them causes the check to fail.
        request.sign = commonWeChatPayBean.sign;

        api.sendReq(request);
    }
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId,
                true);
        // Both registration and the request use the bean's appId.
        iwxapi.registerApp(commonWeChatPayBean.appId);
        // 封装请求参数
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(request);
    }
}
