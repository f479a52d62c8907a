/*
 * Starts WeChat Pay requests and shows their result. weChatPay stores the caller's callback in a
 * static field, copies the order fields from the bean into a PayReq and sends it. WeChat then
 * opens this activity, which shows an alert-style layout and passes the intent to the SDK so that
 * onResp runs. onResp sends the raw errCode and a message to the callback and writes a message
 * into the dialog. The dialog stays open until ok() finishes it.
 */
package com.galsanex.oem.wxapi;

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

    /**
     * Every payment shares this field, and each weChatPay call replaces it. A result is reported
     * to whichever callback was stored last.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tv = findViewById(com.od.R.id.title);
        tv.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        // Kept in a field so that onNewIntent can reuse it when WeChat delivers a result to an
        // instance that is already running.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the intent with the new result.
        // handleIntent then runs onResp again for that result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs. It is
     * the only place where this activity finishes itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===" + "resp.errCode" + "===" + resp.errCode);
        // Responses that are not payments are ignored. msg starts as the cancel text, so the
        // cancel branch only has to notify the callback. For example, errCode 0 sends (0, success
        // text). Any other code such as -1 sends -1 with a text ending in errCode:=-1, while the
        // dialog shows the shorter failure text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // Read once into a local variable, so the null check and the call use the same
            // reference even if a new payment replaces the static field.
            WeChatCallback callback = weChatCallback;
            if (resp.errCode == 0) {
                if (callback != null) callback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (callback != null) callback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                if (callback != null) callback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Registers under the appId argument but puts bean.appId into the request. The other fields
     * are copied from the bean unchanged. The callback is set before sendReq, so it exists when
     * the result arrives.
     */
    public static void weChatPay(Context mContext, String appId,CommonWeChatPayBean bean, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        iwxApi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        iwxApi.sendReq(req);
    }

    /**
     * Works like the overload above, but uses bean.appId both to register the app and to fill the
     * request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean bean, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(mContext, bean.appId, true);
        iwxApi.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        iwxApi.sendReq(req);
    }

}
