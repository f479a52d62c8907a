/*
 * Starts WeChat payments and shows their outcome on a small result screen. A caller uses either
 * weChatPay overload, which stores the callback, copies the order fields from a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this activity: onCreate or
 * onNewIntent hands the intent to the SDK, and onResp writes a message on screen and forwards the
 * SDK's errCode with a text to the callback. The activity closes itself only in ok.
 */
package com.prirofen.tiepai.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Holds only the latest caller of either weChatPay overload. onResp skips it when it is
     * null.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and tvMsg must be in place before handleIntent below, because onResp writes
        // into tvMsg.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Uses the app id resource rather than the id given to weChatPay; the instance is kept so
        // onNewIntent can reuse it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent on the newest intent, and handleIntent lets a result delivered
        // to an already open instance reach onResp.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the result screen; the View parameter gives it the signature of a layout click
     * handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; any other type leaves both the message text and the
        // callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                // The callback receives the SDK's errCode itself, not the 1/2/3 status used by the
                // login flow.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                // Only this branch adds the code to the callback text: errCode -1, for example,
                // gives "支付失败：其他异常。errCode:=-1", while the screen shows the text without it.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     * @param context 调用的 activity
     * @param APP_ID 微信id
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Set before sending because the result arrives later, in an instance of this activity
        // that WeChat opens.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registers APP_ID, which can differ from commonWeChatPayBean.appId, the id copied into
        // the request below.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        iwxapi.registerApp(APP_ID);
        PayReq payReq = new PayReq();
        //应用id
        payReq.appId = commonWeChatPayBean.appId;
        //微信支付商户号
        payReq.partnerId = commonWeChatPayBean.partnerId;
        //预付款id
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        //noncestr
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        //时间戳
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        //签名
        payReq.sign = commonWeChatPayBean.sign;
        // Sends the order; its outcome reaches this class only through onResp.
        iwxapi.sendReq(payReq);
    }

    /**
     * 微信支付
     * @param context 调用的 activity
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Works like the other overload, but the app id comes from the bean, so the registered id
        // and payReq.appId are the same.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        //应用id
        payReq.appId = commonWeChatPayBean.appId;
        //微信支付商户号
        payReq.partnerId = commonWeChatPayBean.partnerId;
        //预付款id
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        //noncestr
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        //时间戳
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        //签名
        payReq.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(payReq);
    }
}
