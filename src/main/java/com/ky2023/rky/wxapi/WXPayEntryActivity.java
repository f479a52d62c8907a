/*
 * Starts WeChat Pay from a prepared order and shows the result in a dialog. weChatPay copies the
 * order fields of a CommonWeChatPayBean into a PayReq, stores the callback in a static field and
 * sends the request; WeChat then opens this activity. onCreate and onNewIntent pass the delivered
 * intent to the SDK, which calls onResp. Every response goes first to the unified pay plugin's
 * WeChat listener, and a pay response becomes a message for both the dialog and the callback.
 */
package com.ky2023.rky.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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

public class  WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {
    /**
     * Created once in onCreate and reused by onNewIntent, so a reused instance can still parse a
     * later result.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery before it is parsed.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the dialog; the (View) parameter is the form an XML onClick handler needs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // This call runs for every response type, before the pay check, so the plugin sees each
        // result, including ones this activity ignores.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets the raw errCode. For 0 it also gets the success text, and for -2
            // the cancel text. For any other code, say -1, it gets the error text ending in
            // "errCode:=-1", while the dialog shows the text without the code. A null callback
            // only skips the report.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // A response that is not a pay result leaves the dialog text unchanged.
            tvMsg.setText(msg);
        }
    }

    /**
     * code is the app id used to create and register the API, while the PayReq takes its appId
     * from the bean; the signed order fields are copied as they are.
     */
    static public void weChatPay(Context context, String code, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, code, true);
        msgApi.registerApp(code);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(payReq);
    }

    /**
     * Uses the bean's appId both for the API and for the PayReq.
     */
    static public void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        msgApi.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(payReq);
    }
}
