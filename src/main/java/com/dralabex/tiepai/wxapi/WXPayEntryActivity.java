/*
 * Shows the outcome of a WeChat Pay request in a dialog layout and forwards it to a stored
 * WeChatCallback. weChatPay saves the callback in the static field and sends a PayReq copied field
 * by field from a CommonWeChatPayBean. WeChat then starts this activity, onCreate or onNewIntent
 * passes the intent to the SDK, and the SDK calls onResp. Within this class only ok finishes the
 * activity, so the result text stays on screen until it runs.
 */
package com.dralabex.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class
WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay; onResp calls it, when it is set, whenever a payment result arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView)findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        // mIWXAPI is kept because onNewIntent reuses it for later result intents delivered to this
        // same instance.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result rather than the intent that first
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // msg stays empty, and the text view is left unchanged, for any response that is not a
        // payment result.
        String msg = "";
        // 类型 5 为微信支付结果
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // The callback gets WeChat's raw errCode, not the 1/2/3 status used by the login
                // entry. For example, a cancel delivers -2 together with the cancel message.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -1) {
                msg = "支付失败：其他异常。";
                // Codes other than 0 and -2 append the code to the message; for example, -1 gives
                // the text followed by "errCode:=-1". Only the callback sees this suffix, because
                // the dialog shows plain msg.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Registers with the given wxAppId while the request carries payBean.appId. The overload below
     * uses payBean.appId for both.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean
            , WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }
}
