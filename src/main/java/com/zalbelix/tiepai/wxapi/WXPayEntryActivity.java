/*
 * Handles WeChat Pay. The static weChatPay overloads store a callback in a shared static field,
 * register an app ID and send a PayReq copied from a CommonWeChatPayBean. When WeChat returns,
 * this activity shows a dialog layout and passes the intent to the SDK, in onCreate or in
 * onNewIntent. onResp forwards the raw error code and a message to the callback, then writes the
 * message into the dialog. The dialog stays open until ok is called.
 */
package com.zalbelix.tiepai.wxapi;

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
     * Kept as a field so that onNewIntent can reuse it for intents delivered to an existing
     * instance.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Static because the result reaches a new or reused activity instance, not the object that
     * sent the request. Each weChatPay call overwrites it.
     */
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        final TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        // Runs after setContentView and the tvMsg lookup, because onResp writes into tvMsg and may
        // be called from here.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when this instance is reused instead
        // of recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Closes the result dialog. It takes a View so that it can serve as a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        /*
            微信支付回调，错误码：
              resp.errCode == -1 表示失败
              resp.errCode == -2 表示取消
         */
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Any other type leaves the dialog text unchanged and the
        // callback uncalled.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";

            // The callback receives resp.errCode itself, not a mapped code: 0 for success, -2 for
            // cancel, and anything else with the code appended. For example, -1 gives a message
            // ending errCode:=-1, while the dialog shows the generic failure text without the
            // code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }

            tvMsg.setText(msg);
        }




    }



    /**
     * 调起微信支付
     *
     * @param appId   第三方appid
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonBean, WeChatCallback callback) {
        weChatCallback = callback;
        // appId here chooses which app is registered with the WeChat client, while request.appId
        // comes from the bean. The other overload uses the bean's appId for both.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        // sign arrives in the bean and is not recomputed here, so every field must be passed
        // through unchanged for the signature to match.
        PayReq request = new PayReq();
        request.appId = commonBean.appId;
        request.partnerId = commonBean.partnerId;
        request.prepayId = commonBean.prepayId;
        request.packageValue = commonBean.packageValue;
        request.nonceStr = commonBean.nonceStr;
        request.timeStamp = commonBean.timeStamp;
        request.sign = commonBean.sign;
        api.sendReq(request);
    }

    /**
     * 调起微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Same as the overload above, except that registration and the request both use
        // commonBean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonBean.appId, true);
        api.registerApp(commonBean.appId);
        PayReq request = new PayReq();
        request.appId = commonBean.appId;
        request.partnerId = commonBean.partnerId;
        request.prepayId = commonBean.prepayId;
        request.packageValue = commonBean.packageValue;
        request.nonceStr = commonBean.nonceStr;
        request.timeStamp = commonBean.timeStamp;
        request.sign = commonBean.sign;
        api.sendReq(request);
    }
}
