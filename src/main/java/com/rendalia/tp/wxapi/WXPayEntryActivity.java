/*
 * Sends WeChat Pay requests and displays their outcome in a dialog-style activity. Each weChatPay
 * overload saves the callback in a static field and sends a PayReq filled from the bean's signed
 * fields. When WeChat returns, the intent reaches the SDK through onCreate, or through onNewIntent
 * for an existing instance, and the SDK calls onResp. onResp passes the raw code and a message to
 * the callback when one is set, and shows the outcome in alert_message. The ok handler closes the
 * screen.
 */
package com.rendalia.tp.wxapi;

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
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static, so it holds only the callback of the latest weChatPay call; onResp skips it when it is
     * null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the title and alert_message views looked up next; the title id
        // comes from the com.od R class.
        setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Held in a field so onNewIntent can pass later intents to the same handler.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    //这个方法必须要调用，否则微信回调不会走进onResp方法里面
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Accepts a View so it can serve as a click handler; nothing else here finishes the activity
     * after a result.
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
        // Only pay responses are processed, and others leave the text as it was. Code 0 is success
        // and -2 is a user cancel. Every other code is a generic failure whose callback message
        // ends with the code, for example "errCode:=-5" for -5. The callback receives the SDK code
        // unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付成功。");
                }
            } else if (baseResp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                }
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Creates and registers the SDK with the given appID, while the PayReq carries bean.appId. The
     * remaining fields are copied from the bean as they are.
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean bean, WeChatCallback wcb) {
        weChatCallback = wcb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        final PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }

    /**
     * Identical to the overload above, except that bean.appId is also used to create and register
     * the SDK.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback wcb) {
        weChatCallback = wcb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        final PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
