/*
 * Starts a WeChat Pay payment and shows its outcome on a small dialog-style screen. weChatPay
 * stores the caller's callback statically, copies the order fields from CommonWeChatPayBean into a
 * PayReq, and sends it. WeChat then opens this activity, whose intent goes to the SDK so onResp
 * can fill in the message and pass the raw errCode to the callback. onNewIntent repeats the
 * dispatch for an activity that is already open, and ok closes the screen.
 */
package com.ralrotra.tiepai.wxapi;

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
    /**
     * Built in onCreate; onNewIntent uses it, so it depends on onCreate having run.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;
    /**
     * A single shared slot; each weChatPay call overwrites the previous callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from the com.od resource set, while the message view uses the app's
        // own R.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);

        // Created without the signature-check flag that weChatPay uses.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest result instead of the intent that created the
        // activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Public with a View argument so it can be an onClick handler; it closes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===" + "resp.errCode===" + baseResp.errCode);
        // Only payment responses are handled; other types are logged and change nothing on screen.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // The cancel text is the default, so the cancel branch leaves msg as it is.
            String msg = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                // The callback receives errCode 0 unchanged, unlike the 1/2/3 statuses of
                // WXEntryActivity.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                // Any other code, for example -1, shows this generic text while the callback text
                // ends in "errCode:=-1".
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }

            tvMsg.setText(msg);
        }
    }

    /**
     * Registers with the appID argument but puts the bean's appId into the request; the two are
     * used separately.
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID, true);
        iwxapi.registerApp(appID);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;//应用ID
        payReq.partnerId = commonWeChatPayBean.partnerId;//微信支付分配的商家号
        payReq.prepayId = commonWeChatPayBean.prepayId;//微信返回的支付交易会话ID
        payReq.packageValue = commonWeChatPayBean.packageValue;//暂填写固定值Sign=WXPay
        payReq.nonceStr = commonWeChatPayBean.nonceStr;//随机字符串
        payReq.timeStamp = commonWeChatPayBean.timeStamp;//时间戳
        payReq.sign = commonWeChatPayBean.sign;//签名
        iwxapi.sendReq(payReq);
    }

    /**
     * Uses the bean's appId for both registration and the request, so a null bean throws before
     * anything is sent.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;//应用ID
        payReq.partnerId = commonWeChatPayBean.partnerId;//微信支付分配的商家号
        payReq.prepayId = commonWeChatPayBean.prepayId;//微信返回的支付交易会话ID
        payReq.packageValue = commonWeChatPayBean.packageValue;//暂填写固定值Sign=WXPay
        payReq.nonceStr = commonWeChatPayBean.nonceStr;//随机字符串
        payReq.timeStamp = commonWeChatPayBean.timeStamp;//时间戳
        payReq.sign = commonWeChatPayBean.sign;//签名
        iwxapi.sendReq(payReq);
    }
}
