/*
 * Starts WeChat Pay requests and displays the result. A weChatPay overload stores the caller's
 * callback in a static field, copies the order fields from CommonWeChatPayBean into a PayReq and
 * sends it. WeChat then opens this activity, whose SDK handle passes the intent to onResp. onResp
 * sends the raw error code of each pay response to the stored callback, if one is set, and writes
 * a message into the result dialog. The dialog stays open until ok is called.
 */
package com.fenvilin.oem.wxapi;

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
     * Overwritten by each weChatPay call, so only the latest payment's caller is notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // handleIntent can call onResp, which writes to tvMsg, so the view is looked up first.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity gets a new intent, setIntent makes getIntent return it.
        // handleIntent then delivers the response through the handle created in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. Nothing else in this class finishes it.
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
        String str = "";
        /*
        	ERR_OK = 0(用户同意)
			ERR_AUTH_DENIED = -4（用户拒绝授权）
			ERR_USER_CANCEL = -2（用户取消）
			ERR_UNSUPPORT = -5（不支持错误）
			ERR_COMM = -1（一般错误）
         */
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only pay-type responses are handled, and each callback call is skipped when no
            // callback is stored. The dialog text is set either way. For example, errCode -1 shows
            // the other-error text, and a stored callback gets that text plus errCode:=-1.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                str = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(str);
        }
    }

    /**
     * 发起微信支付
     */
    public static void weChatPay(Context activity, String appID, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // The API is created and registered under the appID argument, while the request's appId is
        // taken from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appID, true);
        wxApi.registerApp(appID);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        wxApi.sendReq(request);
    }

    /**
     * 发起微信支付
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload takes the app id from the bean, for both registration and the request.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, bean.appId, true);
        wxApi.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        wxApi.sendReq(request);
    }

}
