/*
 * Displays the result of a WeChat payment in a dialog-style screen and passes it to the caller.
 * Either weChatPay overload saves a WeChatCallback in a static field and sends a PayReq filled
 * from CommonWeChatPayBean. When WeChat opens this activity, onCreate or onNewIntent hands the
 * intent to the SDK, whose onResp call reports WeChat's errCode and a message to the callback, if
 * one is set, and puts a message in the dialog. The screen closes through ok.
 */
package com.dm2022.sdm.wxapi;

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
    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Held in a field so onNewIntent can pass later intents to the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns this one rather than the creating
        // intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits the signature Android uses for click handlers declared in a layout.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies of other types are logged and otherwise ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // Codes are forwarded unchanged: 0 means success, -2 means cancelled, and for any
            // other code the number is added to the callback message but not to the dialog.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            // The dialog message is set even when no callback is stored.
            tvMsg.setText(msg);
        }
    }

    /**
     * This appId serves only for creating and registering the API. The PayReq takes its appId from
     * the bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback wxcallback) {
        weChatCallback = wxcallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * Works like the overload above, but registers with the bean's appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wxcallback) {
        weChatCallback = wxcallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        final PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }

}
