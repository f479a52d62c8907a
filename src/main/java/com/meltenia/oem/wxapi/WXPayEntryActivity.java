/*
 * Sends a WeChat Pay order and displays the outcome on a dialog-style screen that WeChat opens
 * when payment finishes. weChatPay saves the caller's callback in a static field and sends a
 * PayReq copied from the order bean. WeChat then starts this activity, whose onCreate or
 * onNewIntent passes the intent to the SDK, and the SDK calls onResp. onResp reports the unchanged
 * error code to the callback and fills in the dialog message; the user dismisses the screen with
 * ok.
 */
package com.meltenia.oem.wxapi;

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
     * Static so the sending method and the activity that later receives the reply share it; the
     * next weChatPay call overwrites it.
     */
    public static WeChatCallback weChatCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Runs only after tvMsg is found, since handling the intent can lead to onResp, which sets
        // tvMsg's text.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with this latest reply rather than the intent that
        // first started the screen.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Nothing in onResp finishes the activity, so this closes the result screen; its View
     * parameter suits a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other reply types are skipped and the dialog keeps its layout text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str = "支付失败：您取消了当前支付。";
            // Here errCode is passed through unchanged, with 0 for success and -2 for cancel. This
            // differs from the 1/2/3 scheme in WXEntryActivity, and a null callback is skipped
            // while tvMsg is still updated.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                str = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                str = "支付失败：您取消了当前支付。";
            } else {
                // Example: errCode -1 sends (-1, "支付失败：其他异常。errCode:=-1") to the callback, and the
                // dialog shows the text without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                str = "支付失败：其他异常。";
            }
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wcb) {
        weChatCallback = wcb;
        // The passed appId picks and registers the SDK instance, while the request itself carries
        // the bean's appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        // The six fields before sign are what sign was computed over, so they are copied as given;
        // any difference makes WeChat refuse the order.
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wcb) {
        weChatCallback = wcb;
        // Matches the overload above, except that the bean's appId is also used to create and
        // register the SDK instance.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }

}
