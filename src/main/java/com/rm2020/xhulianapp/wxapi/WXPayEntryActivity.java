/*
 * Starts a WeChat payment and displays its outcome in a dialog. weChatPay saves the caller's
 * WeChatCallback, fills a PayReq from the prepared CommonWeChatPayBean and sends it. The SDK then
 * opens this activity, and onCreate or onNewIntent passes the intent to IWXAPI.handleIntent.
 * onResp hands every response to the UnifyPayPlugin listener. For pay responses it then reports
 * errCode to the callback, when one is set, and shows a message.
 */
package com.rm2020.xhulianapp.wxapi;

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
     * Created in onCreate and reused by onNewIntent for later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by either weChatPay overload; onResp calls it, when set, for every payment result, so it
     * must be set before payment starts.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // Replacing the intent keeps getIntent current before the new result goes through
        // handleIntent to onResp.
        setIntent(data);
        mIWXAPI.handleIntent(data, this);
    }

    /**
     * Ends the dialog activity. Taking a View lets it be used as a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs before the type check, so the plugin gets all responses, not only payments.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+ (resp.errCode));
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // 0 is the SDK's success code and -2 its user-cancel code. Other values reach the last
            // branch, whose callback message ends with the code, e.g. "errCode:=-1". If no
            // callback is set, the dialog still shows the message.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(final Context mContext, final String weChatAppId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Registers with the weChatAppId argument, while the request's appId is taken from the
        // bean; the two are not checked against each other.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatAppId, true);
        api.registerApp(weChatAppId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(final Context mContext, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Both registration and the request use the bean's appId.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        api.sendReq(request);
    }

}
