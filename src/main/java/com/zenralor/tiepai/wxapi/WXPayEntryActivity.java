/*
 * Sends WeChat Pay requests through the static weChatPay methods and displays the result when
 * WeChat opens this activity. A starter saves the caller's WeChatCallback, copies the order fields
 * and signature from a CommonWeChatPayBean into a PayReq, and sends it. The activity's SDK handle
 * then parses the launching intent and calls onResp. onResp passes the raw error code and a
 * message to the callback and shows the message in the dialog layout.
 */
package com.zenralor.tiepai.wxapi;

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
 * @className: WXPayEntryActivity
 * @description: 微信支付广播响应
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static so that the instance WeChat opens can reach the callback saved by weChatPay; onResp
     * skips reporting when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Held in a field for reuse by onNewIntent; the app id is read from resources rather than
        // from the bean.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and handleIntent processes a result
        // that reaches an already open instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Dismisses the result dialog; the public signature taking a View matches what an XML onClick
     * binding requires.
     */
    public void ok(View view) {

        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled. errCode 0 reports success and -2 reports a cancel.
        // Anything else, for example -1, reports the failure text followed by errCode:=-1, while
        // the dialog shows only the text. The callback gets the SDK code unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String errorMsg;
            if (resp.errCode == 0) {
                errorMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errorMsg);
            } else if (resp.errCode == -2) {
                errorMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errorMsg);
            } else {
                errorMsg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errorMsg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(errorMsg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean bean, WeChatCallback callback) {
        // Here the handle is created and registered with appID, but the request's appId comes from
        // the bean; the two-argument overload takes both from bean.appId.
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appID, true);
        //把appid注册到微信
        msgApi.registerApp(appID);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        //把appid注册到微信
        msgApi.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
