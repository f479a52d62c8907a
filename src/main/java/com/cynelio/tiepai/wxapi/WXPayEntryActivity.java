/*
 * Starts WeChat payments and shows their outcome in an activity that uses the alert_dialog layout.
 * weChatPay stores the caller's callback in a static field, copies payment parameters from a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this activity: onCreate, or
 * onNewIntent for a running instance, passes the intent to the SDK, which calls onResp. onResp
 * handles only pay responses, forwards WeChat's raw errCode and a message to the callback when one
 * is set, and writes the message into the dialog. The activity does not finish itself; ok closes
 * it.
 */
package com.cynelio.tiepai.wxapi;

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
 * 描述:微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept as a field so onNewIntent can reuse it when WeChat delivers another result to an
     * existing instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;


    /**
     * Set by weChatPay. It may be null when WeChat returns after the process was restarted; onResp
     * then only shows the result.
     */
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from the com.od resource class and the message id from the app's R.
        // findViewById returns null if alert_dialog lacks either view.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // handleIntent is called last, after tvMsg is bound, because onResp writes to tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        //处理微信出口intent
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest result instead of the intent
        // that created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 点击确定
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    //这个方法的事件类型是：ConstantsAPI.COMMAND_PAY_BY_WX
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of any other type are ignored and leave the dialog text as it is.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String alertMsg;
            // The callback receives WeChat's errCode unchanged: 0 for success, -2 for cancel, and
            // any other value for failure.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                alertMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, alertMsg);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                alertMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, alertMsg);
            } else {
                alertMsg = "支付失败：其他异常。";
                // Only the callback gets the numeric code; for example, errCode -1 appends
                // "errCode:=-1". The dialog shows only the generic text.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(alertMsg);
        }
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String WX_APP_ID, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // Set before sending so that the result activity can reach it. This overload takes the app
        // id used for registration as a parameter, while PayReq.appId still comes from the bean.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        PayReq payReq = new PayReq();
        payReq.appId = weChatPayBean.appId;
        payReq.partnerId = weChatPayBean.partnerId;
        payReq.prepayId = weChatPayBean.prepayId;
        payReq.packageValue = weChatPayBean.packageValue;
        payReq.nonceStr = weChatPayBean.nonceStr;
        payReq.timeStamp = weChatPayBean.timeStamp;
        payReq.sign = weChatPayBean.sign;
        api.sendReq(payReq);
    }

    /**
     * 微信支付，appId 取自支付参数
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // This overload uses the bean's appId both to create and register the API and for
        // PayReq.appId.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = weChatPayBean.appId;
        payReq.partnerId = weChatPayBean.partnerId;
        payReq.prepayId = weChatPayBean.prepayId;
        payReq.packageValue = weChatPayBean.packageValue;
        payReq.nonceStr = weChatPayBean.nonceStr;
        payReq.timeStamp = weChatPayBean.timeStamp;
        payReq.sign = weChatPayBean.sign;
        api.sendReq(payReq);
    }

}
