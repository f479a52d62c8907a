/*
 * Shows the result of a WeChat payment and passes it on to a static WeChatCallback. weChatPay
 * stores the caller's callback, registers the app id and sends a PayReq built from a
 * CommonWeChatPayBean. WeChat then starts this activity, and onCreate or onNewIntent hands the
 * intent to the SDK, which calls onResp. onResp writes a message into the dialog and gives the raw
 * error code to the callback, and the screen stays open until ok closes it.
 */
package com.evvano.tiepai.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is dialog-like; its title is fixed here, and onResp fills the message view.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The app id is read from the wx_appid string resource.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result when an existing instance is
        // reused; handleIntent then sends that result to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with a single View parameter, which is the signature an XML onClick attribute needs;
     * it only closes the screen.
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
        String message = null;
        // Only payment responses are handled; for any other type the message view keeps its layout
        // text and no callback runs.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                message = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else {
                // -2 is the SDK's user-cancel code.
                if (resp.errCode == -2) {
                    message = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
                } else {
                    message = "支付失败：其他异常。";
                    // The callback gets the raw errCode, with the code appended to the text:
                    // errCode -1 gives back(-1, "支付失败：其他异常。errCode:=-1"), while the screen shows
                    // the text without that suffix.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, message + "errCode:=" + resp.errCode);
                }
            }
            // The activity does not finish here; the user dismisses it through ok.
            tvMsg.setText(message);
        }
    }


    /**
     * 支付回调
     */
    public static WeChatCallback weChatCallback;

    /**
     * 微信支付接口
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        // Stored before sendReq so that the later onResp can reach it; each new payment call
        // replaces any earlier callback.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The API and its registration use the appId argument, while payReq.appId comes from the
        // bean; the two values are never compared.
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;                //应用ID
        payReq.partnerId = payBean.partnerId;            //商家id
        payReq.prepayId = payBean.prepayId;             //预支付订单号
        payReq.packageValue = payBean.packageValue;       //扩展字段
        payReq.nonceStr = payBean.nonceStr;             //随机字符串
        payReq.timeStamp = payBean.timeStamp;            //时间戳
        payReq.sign = payBean.sign;                 //最终的签名
        api.sendReq(payReq);
    }

    /**
     * 微信支付接口
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload takes the app id from the bean for the API, for registration and for the
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;                //应用ID
        payReq.partnerId = payBean.partnerId;            //商家id
        payReq.prepayId = payBean.prepayId;             //预支付订单号
        payReq.packageValue = payBean.packageValue;       //扩展字段
        payReq.nonceStr = payBean.nonceStr;             //随机字符串
        payReq.timeStamp = payBean.timeStamp;            //时间戳
        payReq.sign = payBean.sign;                 //最终的签名
        api.sendReq(payReq);
    }
}
