/*
 * Starts WeChat payments and shows their outcome on a dialog-style screen. weChatPay stores the
 * caller's callback in a static field, copies the order fields from CommonWeChatPayBean into a
 * PayReq and sends it. WeChat then opens this activity, and onCreate or onNewIntent passes the
 * intent to handleIntent, which calls onResp. onResp reports the result text to the callback and
 * shows it in tvMsg, and the screen stays open until ok finishes it.
 */
package com.jd0228.jgd.wxapi;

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
     * Message view of the alert_dialog layout; onResp writes the payment outcome into it.
     */
    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call, so overlapping payments report only to the last caller.
     * It is never reset, and a null value makes onResp only show the dialog text.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * When this instance receives another intent, setIntent makes getIntent return the newest one,
     * and handleIntent sends that result to onResp as well.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * onResp never finishes the activity, so this is the only shown way to close it.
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
        // Any response other than a payment is ignored and leaves tvMsg unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback receives WeChat's raw errCode, not a remapped code: 0 for success, -2
            // for cancel, and anything else as a failure.
            if (resp.errCode == 0) { //用户同意，支付成功
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {  //取消支付
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {                 //失败
                msg = "支付失败：其他异常。";
                // Only the callback's text carries the code. For errCode -1 it gets
                // "支付失败：其他异常。errCode:=-1", while tvMsg shows the text without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }

    }

    /**
     * The appId parameter is used to create and register the api, while the request itself carries
     * the bean's appId. The overload below uses the bean's appId for both.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        // Every PayReq field is copied unchanged from the bean; none is computed or checked here.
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
