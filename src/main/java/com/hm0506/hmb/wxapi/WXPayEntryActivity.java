/*
 * Starts WeChat Pay payments and shows their result in a dialog. weChatPay stores the caller's
 * callback in a static field, builds a PayReq from the bean and sends it. WeChat then opens this
 * activity, and the SDK routes the intent to onResp. onResp reports the raw error code to the
 * callback and writes the outcome into the dialog's message view. The dialog stays open until ok
 * finishes it.
 */
package com.hm0506.hmb.wxapi;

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
     * Replaced by every weChatPay call, so only the most recent payer is told the result. It must
     * be set before a pay response arrives.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI = null;
    private TextView tvMsg;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Created only after tvMsg is bound, because handleIntent can lead straight into onResp,
        // which writes into tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result can arrive while the activity is already running. setIntent keeps getIntent
        // current, and handleIntent passes the new result to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Its single View parameter matches the signature that a layout android:onClick handler needs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = "支付失败：您取消了当前支付。";
        // Only pay responses update the dialog or reach the callback. Code 0 is success and -2 is
        // a user cancel. Any other code is reported as a different failure with the code appended;
        // for example, -1 gives text ending in errCode:=-1. The callback receives the SDK code
        // unchanged, not the 1/2/3 scheme that the login entry activity uses.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * Uses the given wxAppId to create and register the API, while the request's appId comes from
     * the bean. Nothing here checks that the two are equal.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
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

    /**
     * Works like the overload above, except that the bean's appId is used to create and register
     * the API as well as for the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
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
