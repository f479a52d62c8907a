/*
 * Starts WeChat Pay from order fields prepared elsewhere and shows the outcome in a dialog-styled
 * activity. A weChatPay overload stores the caller's WeChatCallback in the static weChatCallback
 * field, copies the bean into a PayReq and sends it. WeChat then opens this activity; onCreate or
 * onNewIntent hands the intent to the SDK, and onResp reports WeChat's errCode with a message to
 * the callback and writes the message on screen. The dialog stays until ok closes it.
 */
package com.sys.tp.wxapi;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the alert_dialog layout; both views looked up below must exist in it, since
        // findViewById returns null otherwise and the later setText calls would throw.
        setContentView(R.layout.alert_dialog);
        TextView titleTv = findViewById(com.od.R.id.title);
        titleTv.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Created without the signature-check flag that weChatPay passes; here it is used only to
        // parse incoming intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a result delivered to an already running instance; setIntent makes later
        // getIntent calls return this newer intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Public with one View parameter, the form an android:onClick attribute needs; it only closes
     * the dialog.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + String.valueOf(resp.errCode));
        // Responses of other types are ignored, leaving the message view with whatever text the
        // layout gives it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Every branch below overwrites this initial value.
            String msg = "支付失败：您取消了当前支付。";
            // Unlike the login activity's 1/2/3 codes, the callback gets WeChat's errCode
            // unchanged: 0 is success, -2 is user cancel, anything else is failure.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // weChatCallback is null when a payment result arrives before weChatPay ran in
                // this process; the report is then skipped and only the message is shown.
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    // Only the callback sees the code: for errCode -1 it receives
                    // 支付失败：其他异常。errCode:=-1, while the screen shows the message without it.
                    weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    public static WeChatCallback weChatCallback;

    /**
     * 用指定的appID注册，传现成构造好的的微信支付参数进行唤起微信支付
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        // Set before sending, because onResp runs later in a new activity instance and can reach
        // the caller only through this static field.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appID, true);
        // Registers with the given appID while request.appId comes from the bean, so the two may
        // differ; the overload below uses the bean's appId for both.
        msgApi.registerApp(appID);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(request);
    }

    /**
     * 传现成构造好的的微信支付参数进行唤起微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // The bean's appId serves for both registration and the request, so the bean alone decides
        // which app is called.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        msgApi.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(request);
    }
}
