/*
 * Sends WeChat payment requests and shows the payment result on a small dialog-style screen.
 * weChatPay saves the caller's callback statically, fills a PayReq from CommonWeChatPayBean and
 * sends it through the SDK. WeChat answers by starting this activity, and onCreate or onNewIntent
 * feeds the intent to handleIntent, which calls onResp. onResp passes the raw error code and a
 * message to the callback and writes the message into tvMsg; the screen stays open until ok is
 * called.
 */
package com.pelviria.oem.wxapi;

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
 * 包名要为 当前应用+".wxapi"
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Holds the alert_dialog message view; onResp fills it for payment replies only.
     */
    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call and never cleared. It may be null in onResp when the
     * process was restarted.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Created once in onCreate and reused by onNewIntent for later intents.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById, or the two view lookups return null.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * Handles a reply that arrives while this instance is still open. setIntent keeps getIntent in
     * step before the new result is parsed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * onResp leaves the screen open, so this method is the only shown way it is closed.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
        // Only payment replies are handled; any other type leaves the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback gets WeChat's own errCode: 0 means paid, -2 means the user cancelled,
            // and any other value is a failure.
            if (resp.errCode == 0) { //用户同意，支付成功
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {  //取消支付
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {                 //失败
                msg = "支付失败：其他异常。";
                // The callback's message adds the code, so errCode -1 gives
                // "支付失败：其他异常。errCode:=-1", while the screen shows only "支付失败：其他异常。".
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }

    }

    /**
     * The api is created and registered with the appId argument, while the PayReq uses the bean's
     * appId. The overload below uses the bean's appId everywhere.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        // All seven PayReq fields come straight from the bean and are not altered or validated
        // here.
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

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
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
