/*
 * Sends WeChat Pay requests from a CommonWeChatPayBean and acts as the activity WeChat returns the
 * payment result to. weChatPay stores the callback in a static field and sends a PayReq. The
 * result arrives through onCreate or, when the instance is reused, onNewIntent, and the SDK then
 * calls onResp. onResp writes a message into the alert layout and passes the SDK's own error code
 * to the callback: 0 for success, -2 for cancel. The screen stays open until ok is invoked.
 */
package com.obririo.oem.wxapi;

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
 * 类描述：微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared and replaced by each weChatPay call; onResp skips it when no prior call set it,
     * so a payment result arriving without one only shows the message.
     */
    public static WeChatCallback weChatCallback;
    
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView and the tvMsg lookup come before handleIntent, since onResp writes into
        // tvMsg when the intent is handled.
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the wx_appid resource, not the id given to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest result before handling it on this instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Finishes the result screen; its View parameter fits a click handler.
     */
    public void ok(View v) {
        finish();
    }


    /**
     * Requests sent from WeChat are ignored here.
     */
    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types are ignored and leave the message text unset.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String showMsg = "";
            if (0 == resp.errCode) {
                showMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (-2 == resp.errCode) {
                showMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                showMsg = "支付失败：其他异常。";
                // Only this branch appends the code to the callback text, e.g. -1 yields a message
                // ending in "errCode:=-1".
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(showMsg);
        }
    }

    /**
     * The id passed here is the one registered, while the request's appId still comes from the
     * bean.
     */
    public static void weChatPay(Context context, String weixinAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weixinAppId, true);
        api.registerApp(weixinAppId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

    /**
     * Registers and sends with the bean's appId, so one id serves both steps.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

}
