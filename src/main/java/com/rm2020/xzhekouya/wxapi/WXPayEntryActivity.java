/*
 * Starts a WeChat Pay request from a CommonWeChatPayBean and shows the result on a small
 * dialog-style screen. A caller uses a static weChatPay overload, which stores the callback,
 * registers an app id and sends a PayReq. WeChat then starts this activity, and onCreate or
 * onNewIntent gives the intent to the SDK, which calls onResp. onResp acts only on pay responses:
 * it reports the errCode and a message to the callback when one is set, and writes the message
 * into the text view. The screen stays up until ok is called.
 */
package com.rm2020.xzhekouya.wxapi;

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
     * Built in onCreate from the wx_appid resource; onNewIntent reuses it, so onCreate must
     * already have run.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call. It must be set before a pay result arrives, or the result
     * is only shown on screen.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // Both ids must exist in the alert_dialog layout, or findViewById returns null and the
        // later setText calls throw.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new result, and handleIntent then delivers it to
        // onResp on this same instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * The only place this activity finishes; onResp never closes the screen itself.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored and leave the message view showing its layout
        // text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { //支付
            String errStr = "支付失败：您取消了当前支付。";
            // The callback receives the raw errCode rather than a mapped code; for example, an
            // errCode of -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while the screen shows
            // only "支付失败：其他异常。".
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // 支付成功
                errStr = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errStr);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //支付过程中用户取消
                errStr = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errStr);
            } else {
                //其他错误
                errStr = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // Runs after the callback, so a callback that throws keeps the message from being
            // shown.
            tvMsg.setText(errStr);
        }
    }

    /**
     * The API is created and registered with the wxAppId argument, but the request's appId is
     * copied from the bean, so the two ids can differ.
     */
    public static void weChatPay(Context activity, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        // The seven PayReq fields are copied from the bean unchanged, and the boolean that sendReq
        // returns is ignored.
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(request);
    }

    /**
     * Builds the same request, but the bean's appId is used for creating the API, for registering
     * and for the request.
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(request);
    }
}
