/*
 * Shows WeChat Pay results on a small dialog-style screen and forwards them to a shared static
 * callback. weChatPay stores the callback, copies the order fields from CommonWeChatPayBean into a
 * PayReq and sends it. WeChat then opens this activity, which passes the intent to the SDK so
 * onResp receives the result. onResp writes a message into the dialog and reports WeChat's own
 * error code. The screen stays open until ok closes it.
 */
package com.yb2020.sxg.wxapi;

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
     * Set by weChatPay and read by whichever instance WeChat launches. A later payment replaces
     * it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // tvMsg is looked up before handleIntent runs, because the result handler writes to it.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest result when an already open instance
        // receives another one. handleIntent then processes it the same way onCreate does.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Has the click-handler signature that takes a View. Closing is left to the user because
     * onResp does not finish the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result = "";

        // Responses of any other type are ignored and leave the message text unchanged. The
        // callback gets the raw errCode: 0 for success, -2 for cancellation, anything else for
        // failure. For example, errCode -1 gives back(-1, "支付失败：其他异常。errCode:=-1"), while the
        // dialog shows the text without the code.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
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

            tvMsg.setText(result);

        }
    }


    /**
     * @param context
     * @param WX_APPID       APPID
     * @param commonWeChatPayBean
     * @param weChatCallback 微信回调
     */
    public static void weChatPay(Context context, String WX_APPID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // WX_APPID drives the SDK instance and the registration, while the request's appId comes
        // from the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID, true);

        api.registerApp(WX_APPID);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;//应用id
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;

        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;//随机串
        req.timeStamp = commonWeChatPayBean.timeStamp;//时间戳
        req.sign = commonWeChatPayBean.sign;//签名

        api.sendReq(req);
    }

    /**
     * @param context
     * @param commonWeChatPayBean 下单请求后返回的结果
     * @param weChatCallback  微信回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // Every app ID use here is keyed on the bean's appId, so the bean must carry one.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);

        api.registerApp(commonWeChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;//应用id
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;

        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;//随机串
        req.timeStamp = commonWeChatPayBean.timeStamp;//时间戳
        req.sign = commonWeChatPayBean.sign;//签名

        api.sendReq(req);
    }
}
