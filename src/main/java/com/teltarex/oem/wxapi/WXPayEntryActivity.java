/*
 * Displays a WeChat payment result in a dialog layout and passes it to a static WeChatCallback.
 * Each weChatPay overload stores the callback, fills a PayReq from a CommonWeChatPayBean and sends
 * it through the SDK. WeChat then opens or reuses this activity, and onCreate or onNewIntent hands
 * the intent to the SDK, which calls onResp. onResp shows a message and forwards the raw error
 * code. The screen closes only through ok.
 */
package com.teltarex.oem.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and used again by onNewIntent for later results.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Static and overwritten by each weChatPay call. It is null until one of them runs, so onResp
     * checks it before use.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Message view written by onResp; the title is fixed here.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // 通过WXAPIFactory工厂来创建IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * 重写 onNewIntent，再次处理接收到的回调 Intent。
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent reflects the latest result instead of the first
        // one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Closes the screen; onResp leaves it open so the user can read the result. Its View parameter
     * fits a layout onClick handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types are logged and otherwise ignored.
        if (resp.getType() == 5) {

            String result;
            // The error code is forwarded unchanged. For errCode -1 the screen shows "支付失败：其他异常。"
            // and the callback gets that text with "errCode:=-1" appended.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            // Shown for every branch, after the callback.
            tvMsg.setText(result);


        }
    }


    /**
     * WX_AppID creates and registers the API, but the request's appId is taken from bean.appId.
     * The callback is set before sending.
     */
    public static void weChatPay(Context context, String WX_AppID, CommonWeChatPayBean bean, WeChatCallback wxCallBack) {
        WXPayEntryActivity.weChatCallback = wxCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_AppID, true);
        api.registerApp(WX_AppID);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * bean.appId is used for the API, the registration and the request alike.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback wxCallBack) {
        WXPayEntryActivity.weChatCallback = wxCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }


    /**
     * Incoming requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }
}
