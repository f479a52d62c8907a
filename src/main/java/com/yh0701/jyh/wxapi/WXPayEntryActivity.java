/*
 * Sends WeChat Pay requests built from a CommonWeChatPayBean and shows the payment result WeChat
 * sends back. Either weChatPay overload stores the caller's WeChatCallback in the shared static
 * field and sends a PayReq. When WeChat returns, onCreate or onNewIntent hands the intent to the
 * SDK, which calls onResp. onResp first forwards the response to UnifyPayPlugin's WeChat listener.
 * Then, for payment responses only, it writes a message into the dialog and passes the errCode and
 * message to the stored callback. The activity stays open until ok is called.
 */
package com.yh0701.jyh.wxapi;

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

/**
 * 微信回调的activity(固定页名)
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "data===";

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI mIWXAPI;
    /**
     * Static and replaced by every weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alert_dialog layout supplies the title view and the alert_message view that onResp
        // fills in.
        setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and handleIntent processes the
        // new reply on the existing instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response reaches UnifyPayPlugin's listener first, including ones that are not
        // payments, before the type check below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);

        String result = "";
        LogHelper.INSTANCE.i(TAG, "===resp.errCode===" + baseResp.errCode);
        // Only pay responses go on to the callback and the message view; any other type leaves
        // both untouched.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 counts as success and -2 as a user cancel; anything else goes to default.
            // For example, -1 passes (-1, "支付失败：其他异常。errCode:=-1") to the callback, while the view
            // shows the text without the code. The message view is set even when no callback is
            // stored.
            switch (baseResp.errCode) {
                case 0:
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    result = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    break;
            }
            tvMsg.setText(result);

        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // In this overload the API is created and registered with the appId parameter, while the
        // PayReq carries payBean.appId, so the two ids can differ.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);

        // Each PayReq field is copied from the bean unchanged; nothing, including the sign, is
        // computed here.
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        wxApi.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload uses payBean.appId to create and register the API as well as inside the
        // request.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        wxApi.registerApp(payBean.appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        wxApi.sendReq(request);
    }

}
