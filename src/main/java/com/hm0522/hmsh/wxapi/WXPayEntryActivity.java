/*
 * Sends WeChat Pay requests and displays each payment's outcome in a dialog. weChatPay saves the
 * callback in a static field, copies the bean into a PayReq and sends it. WeChat returns by
 * opening this activity, and the SDK delivers the reply to onResp. onResp first forwards it to the
 * UnifyPayPlugin listener, then reports the raw code to the saved callback and shows the outcome.
 * The dialog remains until ok closes it.
 */
package com.hm0522.hmsh.wxapi;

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
     * Overwritten by each weChatPay call, so a later payment takes over the callback. It has to be
     * set before a pay reply is handled.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI = null;
    private TextView tvMsg;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Set up after tvMsg is found, since handleIntent may call onResp, which writes into
        // tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a reply that arrives while the activity already exists. setIntent makes
        // getIntent return it, and handleIntent dispatches it to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Takes a View so that it fits the signature a layout android:onClick attribute requires.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * Every reply goes to the UnifyPayPlugin listener first, whatever its type. Only replies of
     * type COMMAND_PAY_BY_WX then reach the callback and the dialog text.
     */
    @Override
    public void onResp(BaseResp resp) {
        //银联商务插件的回调
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        //微信支付的回调
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = "支付失败：您取消了当前支付。";
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Code 0 reports success and -2 reports a cancel. Any other code is reported as
            // another failure with the code appended; for example, -1 yields text ending in
            // errCode:=-1. The callback gets the SDK code itself.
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
     * Creates and registers the API with wxAppId, but copies the request appId from the bean, and
     * the two are not compared.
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
     * Same as the overload above, but the bean's appId also drives API creation and registration.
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
