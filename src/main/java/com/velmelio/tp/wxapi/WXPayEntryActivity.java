/*
 * Sends WeChat Pay requests built from a CommonWeChatPayBean and shows the payment result when
 * WeChat returns. Either weChatPay overload stores the caller's callback in a static field,
 * registers an app id and sends a PayReq. WeChat then opens this activity, which shows an
 * alert-style layout and passes its intent to the SDK in onCreate or onNewIntent. In onResp,
 * payment responses go to the callback with WeChat's raw error code, and the result text stays on
 * screen until ok() closes it.
 */
package com.velmelio.tp.wxapi;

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
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created once in onCreate and kept so that onNewIntent can reuse it for later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay before the request is sent and read by whichever instance gets the
     * response. A later weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the views are looked up and before handleIntent, because onResp
        // writes into tvMsg.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg=findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newest intent instead of the one that first
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Closes the result screen. Its View parameter gives it the signature of a click handler.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only payment responses are handled here. Any other type leaves the message empty and the
        // activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String info = "";
            // Example: errCode -1 reaches default, so the callback gets the failure text ending in
            // "errCode:=-1", while the screen shows the same text without the code.
            switch (resp.errCode) {
                case 0: {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    info = "支付成功。";
                }
                break;
                case -2: {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    info = "支付失败：您取消了当前支付。";
                }
                break;
                default: {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    info = "支付失败：其他异常。";
                }
            }
            tvMsg.setText(info);
        }
    }

    /**
     * 微信支付直接用支付信息微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean,WeChatCallback weChatCallback) {
        // The API is created and registered with the wxAppId argument, but the request's appId is
        // taken from the bean, so the two ids are set independently.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // 将该app注册到微信
        api.registerApp(wxAppId);

        // No field is computed here. The bean must already hold a complete order whose sign
        // matches these exact values.
        PayReq payReq=new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;

        api.sendReq(payReq);
    }

    /**
     * 微信支付直接用支付信息微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean,WeChatCallback weChatCallback) {
        // The bean's appId is used to create the API, to register it and in the request, so a
        // single id drives all three.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        // 将该app注册到微信
        api.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;

        api.sendReq(request);
    }
}
