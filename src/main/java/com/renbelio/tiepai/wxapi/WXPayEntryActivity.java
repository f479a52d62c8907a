/*
 * Sends WeChat Pay requests and shows the result on a small dialog-style screen. Each weChatPay
 * overload stores the callback in a shared static field, builds a PayReq from a
 * CommonWeChatPayBean and sends it. When WeChat returns, the SDK handle created in onCreate parses
 * the intent, or a later one from onNewIntent, and calls onResp. onResp acts only on pay
 * responses: it passes the raw code and a message to the callback and shows the outcome. The user
 * closes the screen through ok.
 */
package com.renbelio.tiepai.wxapi;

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
     * Set in onCreate; onNewIntent reuses it rather than creating another.
     */
    private IWXAPI mIWXAPI;
    /**
     * Overwritten by each weChatPay call; onResp skips it if it is still null.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title id comes from com.od.R and the message id from the app's R.
        setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) this.findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent consistent with the one handled next.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the single-View signature used by click handlers declared in layouts.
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
        // Non-pay responses are ignored, leaving the message view empty.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Example: a cancel arrives as -2, and the callback receives -2 with the cancel text.
            // Other nonzero codes get the general failure text, with the code appended only in the
            // callback message.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                tvMsg.setText("支付成功。");
            } else if(resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                tvMsg.setText("支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                tvMsg.setText("支付失败：其他异常。");
            }
        }
    }


    /**
     * The handle is created and registered with the appID argument, but the request's appId comes
     * from the bean.
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID, true);
        iwxapi.registerApp(appID);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        iwxapi.sendReq(request);
    }

    /**
     * Uses the bean's appId for both the handle and the request; the signing fields are copied as
     * given.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        iwxapi.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        iwxapi.sendReq(request);
    }
}
