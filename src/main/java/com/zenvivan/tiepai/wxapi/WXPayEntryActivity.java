/*
 * Starts WeChat payments and shows each payment's result on a dialog-style screen. weChatPay
 * stores the caller's callback in a static field, copies the order fields from a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this activity; onCreate, or
 * onNewIntent for an instance that already exists, passes the intent to the SDK, which calls
 * onResp. onResp picks a message for the pay result, sends the raw errCode and the message to the
 * callback when one is present, and shows the message. The screen stays open after the result
 * until ok finishes it.
 */
package com.zenvivan.tiepai.wxapi;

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
     * Looked up in onCreate before handleIntent, so onResp can write the result into it on the
     * first delivery.
     */
    private TextView tvMsg;
    /**
     * Set by weChatPay before each request. It may be null when a pay response arrives after the
     * process was restarted, so onResp checks it before calling.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Stored so onNewIntent reuses the API created in onCreate instead of building a new one.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用提示框布局显示支付结果
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent in step with the newest delivery, and handleIntent
        // passes that delivery's result to onResp on this screen.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 关闭当前提示框
     */
    public void ok(View view) {
        // onResp never finishes the activity, so this closes the result screen. The View parameter
        // matches Android's click handler signature.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
        // Responses of any other type are ignored, and the message view keeps its earlier text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // For unlisted codes, the callback gets the code appended. For example, errCode -5
                // yields the message followed by errCode:=-5, while the screen shows the message
                // alone.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Registers with wxAppId, while the request itself carries the bean's appId; the overload
     * below uses the bean's appId in both places.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        msgApi.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;

        // No result is returned here. The outcome comes later through onResp in the activity
        // WeChat opens.
        msgApi.sendReq(request);
    }

    /**
     * Works like the overload above, but takes the app id from the bean, so the caller only needs
     * the bean.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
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
