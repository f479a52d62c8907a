/*
 * Sends WeChat Pay orders and displays the outcome. weChatPay puts the caller's callback in a
 * static field, builds a PayReq from the prepared fields of CommonWeChatPayBean and sends it.
 * WeChat then opens this activity, which shows a dialog layout, passes its intent to the SDK and
 * receives onResp. For pay responses onResp reports the raw errCode with a message to the
 * callback, if one is set, and writes a shorter message into the dialog, which ok closes.
 */
package com.zalmelor.oem.wxapi;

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
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Signature checking is left off for this instance, unlike the one weChatPay creates.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Replacing the intent and handling it again lets an instance that is already open receive
        // a new pay result.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity; its View parameter fits the XML onClick handler signature.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses other than pay are ignored, leaving the dialog text as the layout set it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String s;
            // 0 reports success and -2 a user cancel; any other code, for example -1, is added to
            // the callback message but left out of the shown text.
            if (resp.errCode == 0) {
                // The callback is optional on every path here; the message is still shown when it
                // is null.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                s = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                s = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                s = "支付失败：其他异常。";
            }
            tvMsg.setText(s);
        }
    }

    /**
     * registerApp uses the appId argument while request.appId comes from payInfo; the two-argument
     * overload below uses payInfo.appId for both.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payInfo, WeChatCallback callBack) {
        weChatCallback = callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = payInfo.appId;
        request.partnerId = payInfo.partnerId;
        request.prepayId = payInfo.prepayId;
        request.packageValue = payInfo.packageValue;
        request.nonceStr = payInfo.nonceStr;
        request.timeStamp = payInfo.timeStamp;
        request.sign = payInfo.sign;
        api.sendReq(request);
    }
    public static void weChatPay(Context context, CommonWeChatPayBean payInfo, WeChatCallback callBack) {
        weChatCallback = callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payInfo.appId, true);
        api.registerApp(payInfo.appId);

        PayReq request = new PayReq();
        request.appId = payInfo.appId;
        request.partnerId = payInfo.partnerId;
        request.prepayId = payInfo.prepayId;
        request.packageValue = payInfo.packageValue;
        request.nonceStr = payInfo.nonceStr;
        request.timeStamp = payInfo.timeStamp;
        request.sign = payInfo.sign;
        api.sendReq(request);
    }
}
