/*
 * Sends WeChat Pay requests and shows their result. Either weChatPay overload stores the caller's
 * WeChatCallback and sends a PayReq whose fields are copied from a CommonWeChatPayBean. When
 * WeChat returns, this activity shows a screen titled 支付结果 and hands the intent to the SDK, which
 * calls onResp. onResp passes the raw error code and a message to the callback when one is set and
 * writes a shorter message onto the screen; ok closes it.
 */
package com.galvovel.tp.wxapi;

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
 * 微信支付回调和处理类。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and replaced by each weChatPay call; onResp skips it when it is null, as after the
     * process was restarted while the payment was in progress.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Assigned before handleIntent below, because the SDK calls onResp from within that call
        // and onResp writes into tvMsg.
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and the new intent is parsed so that a result
        // delivered to an existing instance still reaches onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void onReq(BaseReq baseReq) {
    }

    /**
     * The View parameter fits Android's click-handler signature; the method only closes the
     * screen.
     */
    public void ok(View view) {
        finish();
    }


    //请求回调
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of any other type are ignored and leave the screen text unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets WeChat's raw errCode, not a mapped status. Example: errCode -1
            // sends back(-1, "支付失败：其他异常。errCode:=-1"), while the screen shows the text without the
            // code.
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, msg);
                }
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, msg);
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:="
                            + baseResp.errCode);
                }
            }
            // The screen is updated even when no callback is set.
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload takes the app id from the bean for both the SDK object and the request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(payReq);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        // The appId argument is registered here, while the PayReq still takes its appId from the
        // bean.
        iwxapi.registerApp(appId);
        final PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(payReq);
    }
}
