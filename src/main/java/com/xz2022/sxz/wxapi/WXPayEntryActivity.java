/*
 * Launches WeChat Pay from the order fields in a CommonWeChatPayBean and shows the outcome on a
 * dialog-style screen. weChatPay keeps the caller's callback in a static field, registers the app
 * id and sends a PayReq. WeChat then opens this activity, and onCreate or onNewIntent gives the
 * intent to the SDK, which calls onResp. onResp passes the raw errCode and a message to the
 * callback when one is set, and always writes the message to the screen.
 */
package com.xz2022.sxz.wxapi;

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
     * Shared between the static weChatPay methods and the activity instance; each weChatPay call
     * overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alert_dialog layout provides the title and alert_message views used below. The
        // message is blank until onResp fills it.
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // 将微信回传的结果交给 SDK，由其回调 onResp
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result intent when the activity is already
        // running, and handleIntent sends that result to onResp.
        setIntent(intent);

        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Nothing else finishes this activity, so the result stays visible until this runs.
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
        // Only pay responses are handled; any other type leaves the message blank.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cancel message is the starting value, so the errCode -2 branch reuses it as is.
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) { // 支付成功
                msg = "支付成功。";
                // Each callback call is null-checked, so without a stored callback the result is
                // still shown on screen.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {// 取消支付
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else { // 支付失败
                msg = "支付失败：其他异常。";
                // For errCode -1, for example, the callback gets the failure text followed by
                // "errCode:=-1", while the screen shows the text alone.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 统一封装的微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Registration uses the appId argument, but the PayReq below carries the bean's appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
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

    /**
     * 统一封装的微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Here the bean's appId is used both to register the app and in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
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
