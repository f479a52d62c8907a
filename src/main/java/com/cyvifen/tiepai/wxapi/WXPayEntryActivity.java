/*
 * Sends a WeChat Pay request and shows its outcome on a dialog-style screen that WeChat opens when
 * payment ends. weChatPay stores the caller's callback in a static field, copies the payment
 * fields from the bean into a PayReq and sends it. When the result arrives, onCreate or
 * onNewIntent passes the intent to the SDK, which calls onResp. onResp forwards the raw error code
 * and a message to the stored callback and writes a shorter message into the dialog. The screen
 * stays open until ok is called.
 */
package com.cyvifen.tiepai.wxapi;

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

    //def
    private IWXAPI mIWXAPI;

    //view
    private TextView tvMsg;

    //callback
    public static WeChatCallback weChatCallback;

    //life cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // Both views must exist in alert_dialog. The title id comes from a different R class than
        // the message id.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // tvMsg is already assigned here, which onResp needs because it writes the result there.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and handleIntent lets a result
        // delivered to a running instance reach onResp too.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * View control
     */
    public void ok(View v) {
        // This is the only place the activity finishes itself, because onResp leaves the result on
        // screen.
        finish();
    }


    //weChat api
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信支付回调
     */
    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        String s;
        // Responses of any other type leave both the dialog text and the callback untouched.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                // For example, errCode 0 sends 0 with the success text, and -2 sends -2 with the
                // cancel text. -1 sends the failure text with errCode:=-1 appended, while the
                // dialog shows the failure text without the code.
                case 0:
                    s = "支付成功。";
                    weChatCallback.back(baseResp.errCode, s);
                    break;
                case -2:
                    s = "支付失败：您取消了当前支付。";
                    weChatCallback.back(baseResp.errCode, s);
                    break;
                default:
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    s = "支付失败：其他异常。";
            }
            tvMsg.setText(s);
        }

    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonPayBean, WeChatCallback callback) {

        // Replaces any earlier payment callback, so only this caller hears the next result.
        weChatCallback = callback;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);

        // The appId argument is used only to create and register the API. The appId inside the
        // request comes from the bean.
        api.registerApp(appId);

        PayReq payReq = new PayReq();

        // All seven request fields are copied unchanged from the bean.
        payReq.appId = commonPayBean.appId;
        payReq.partnerId = commonPayBean.partnerId;
        payReq.prepayId = commonPayBean.prepayId;
        payReq.packageValue = commonPayBean.packageValue;
        payReq.nonceStr = commonPayBean.nonceStr;
        payReq.timeStamp = commonPayBean.timeStamp;
        payReq.sign = commonPayBean.sign;

        api.sendReq(payReq);
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonPayBean, WeChatCallback callback) {

        weChatCallback = callback;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonPayBean.appId, true);

        // Unlike the other overload, this one uses the bean's appId both for registering and in
        // the request.
        api.registerApp(commonPayBean.appId);

        PayReq payReq = new PayReq();

        payReq.appId = commonPayBean.appId;
        payReq.partnerId = commonPayBean.partnerId;
        payReq.prepayId = commonPayBean.prepayId;
        payReq.packageValue = commonPayBean.packageValue;
        payReq.nonceStr = commonPayBean.nonceStr;
        payReq.timeStamp = commonPayBean.timeStamp;
        payReq.sign = commonPayBean.sign;

        api.sendReq(payReq);
    }


}
