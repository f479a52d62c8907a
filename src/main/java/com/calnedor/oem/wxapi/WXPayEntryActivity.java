/*
 * Sends WeChat Pay orders and shows their result in a dialog-styled activity opened by WeChat.
 * Each weChatPay overload stores the caller's callback in a static field and sends a PayReq filled
 * from a CommonWeChatPayBean. When payment ends, WeChat starts or re-delivers to this activity;
 * onCreate or onNewIntent hands the intent to the SDK, and onResp forwards WeChat's result code
 * and a message. The message also goes into the dialog, which closes through ok.
 */
package com.calnedor.oem.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Created once in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay before sending; onResp only shows the dialog text if a payment result
     * arrives with this still null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first; otherwise the findViewById lookups for the title and
        // alert_message find nothing.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this,
                getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // For a result delivered to an existing instance: setIntent keeps getIntent current, and
        // handleIntent sends the new response to onResp.
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Only finishes the activity. The View parameter fits the click-handler signature Android uses
     * for handlers named in a layout.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode==="+resp.errCode);
        // Only payment responses are handled; any other type leaves the dialog text as it is.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback gets the raw code: 0 success, -2 cancelled, any other value failure.
            // For example, errCode -1 shows 支付失败：其他异常。 and passes that text with errCode:=-1
            // appended.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,  msg);
            } else if (resp.errCode == -2){
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,  msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,  msg + "errCode:=" + resp.errCode);
            }
            // The dialog shows the message without the errCode suffix, whether or not a callback
            // is set.
            tvMsg.setText(msg);
        }
    }


    /**
     * @param context
     * @param payBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The app id from the bean both registers with WeChat and goes into the request; true
        // turns on signature checking.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);

        // All order fields, sign included, are copied unchanged from payBean; nothing is computed
        // here.
        PayReq req = new PayReq();
        req.appId = payBean.appId;//应用APPID
        req.partnerId = payBean.partnerId; //商户号
        req.prepayId = payBean.prepayId; //预支付订单号
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr; //随机字符串
        req.timeStamp = payBean.timeStamp; //时间戳
        req.sign = payBean.sign; //签名
        api.sendReq(req);
    }

    /**
     * @param context
     * @param appid
     * @param payBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The appid argument is used only for registration; the request still takes its appId from
        // payBean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);

        PayReq req = new PayReq();
        req.appId = payBean.appId;//应用APPID
        req.partnerId = payBean.partnerId; //商户号
        req.prepayId = payBean.prepayId; //预支付订单号
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr; //随机字符串
        req.timeStamp = payBean.timeStamp; //时间戳
        req.sign = payBean.sign; //签名
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
