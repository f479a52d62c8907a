/*
 * Receives WeChat payment results, passes every response to UnifyPayPlugin's WX listener, then
 * reports pay responses to a WeChatCallback and shows them in a dialog. weChatPay stores the
 * callback and sends a PayReq built from a CommonWeChatPayBean. WeChat then starts this activity
 * or delivers a new intent to it, and both paths call handleIntent, which calls onResp. Unlike the
 * callback reports, the dialog text leaves out the error code, and the ok button closes the
 * screen.
 */
package com.hs0829.hsxl.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created once in onCreate and reused by onNewIntent, so each later intent is handled by the
     * same instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * Only the most recent weChatPay caller receives results; if it is null, onResp only shows
     * them.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Uses the wx_appid resource rather than the id passed to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest delivery when the
        // activity is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Bound by a View parameter for layout click handling; it only finishes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response goes to UnifyPayPlugin's listener first, whatever its type, before this
        // activity checks whether it is a pay response.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-pay responses are passed on to UnifyPayPlugin only; they change neither the callback
        // nor the dialog.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                // For codes other than 0 and -2, for example -1, the callback message ends with
                // "errCode:=-1".
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            // The dialog always gets one of three fixed messages.
            tvMsg.setText(msg);
        }
    }

    //发起微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // Stored before the request is sent, replacing any earlier caller's callback.
        weChatCallback = callback;


            IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, appId, true);
            // Registers the appId argument, while the PayReq carries the bean's own appId.
            iwxApi.registerApp(appId);
            PayReq payRequest = new PayReq();
            payRequest.appId = weChatPayBean.appId;
            payRequest.partnerId = weChatPayBean.partnerId;
            payRequest.prepayId = weChatPayBean.prepayId;
            payRequest.packageValue = weChatPayBean.packageValue;
            payRequest.nonceStr = weChatPayBean.nonceStr;
            payRequest.timeStamp = weChatPayBean.timeStamp;
            payRequest.sign = weChatPayBean.sign;
            iwxApi.sendReq(payRequest);


    }

    //发起微信支付--方式2
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
            // Uses the bean's appId for both registration and the request, so the two always
            // agree.
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
            iwxApi.registerApp(weChatPayBean.appId);

            PayReq payRequest = new PayReq();
            payRequest.appId = weChatPayBean.appId;
            payRequest.partnerId = weChatPayBean.partnerId;
            payRequest.prepayId = weChatPayBean.prepayId;
            payRequest.packageValue = weChatPayBean.packageValue;
            payRequest.nonceStr = weChatPayBean.nonceStr;
            payRequest.timeStamp = weChatPayBean.timeStamp;
            payRequest.sign = weChatPayBean.sign;
            iwxApi.sendReq(payRequest);

    }
}
