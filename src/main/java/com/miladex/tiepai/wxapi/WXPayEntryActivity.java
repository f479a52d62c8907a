/*
 * Starts a WeChat payment and displays the result in a dialog-styled activity. Either weChatPay
 * overload copies the order fields of CommonWeChatPayBean into a PayReq and sends it. WeChat then
 * launches this activity, and its intent goes to the SDK, which calls onResp with the outcome. The
 * static weChatCallback connects the two steps, so weChatPay has to be called before the result
 * returns.
 */
package com.miladex.tiepai.wxapi;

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
     * Overwritten by each weChatPay call, so only the latest payment is notified. onResp skips
     * it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // This instance only decodes incoming intents, so it takes the resource app id and is
        // never registered.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current when WeChat reuses this instance;
        // the new result is then handled as well.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the activity; its public (View) signature is what an XML onClick attribute requires.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Any other response type is ignored, and the dialog text is left as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            if (resp.errCode == 0) {            //支付成功
                msg = "支付成功。";
                // With no callback set, the outcome appears only in the dialog.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {            //支付取消
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {            //支付失败
                msg = "支付失败：其他异常。";
                // The callback receives WeChat's raw errCode rather than 1/2/3. For example,
                // errCode -1 produces "支付失败：其他异常。errCode:=-1", while the dialog shows the message
                // without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * The API object is created and registered with wxAppId, but the request's appId is taken from
     * payBean; the second overload uses payBean.appId for both.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mIWXAPI.registerApp(wxAppId);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;
        mIWXAPI.sendReq(payReq);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        mIWXAPI.registerApp(payBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;
        mIWXAPI.sendReq(payReq);
    }
}
