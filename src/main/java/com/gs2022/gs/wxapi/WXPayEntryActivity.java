/*
 * Shows the WeChat Pay result on a dialog-style screen and reports it to the caller's callback.
 * weChatPay stores the callback and sends a PayReq built from a prepared order bean. WeChat then
 * starts or reuses this activity, which hands the intent to the SDK in onCreate or onNewIntent so
 * that onResp runs. onResp handles only pay responses, passes the raw error code and a message to
 * the callback, and writes the message into the dialog, which stays open until ok is invoked.
 */
package com.gs2022.gs.wxapi;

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
     * Kept as a field so onNewIntent can reuse the instance made in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Overwritten by each weChatPay call. It is null until one of them runs, and onResp then skips
     * it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views come from the alert_dialog layout, but the title id is read from a different
        // R class than the message id.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = ((TextView) findViewById(com.od.R.id.title));
        tvTitle.setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and handleIntent reruns onResp
        // for a result delivered to an instance that is already open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Public and taking a View so it can be bound as a click handler. It is the only place where
     * this screen closes itself.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===",("===resp.errCode===" + baseResp.errCode));
        // Other response types are ignored and leave the message view unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback gets WeChat's code itself: 0 for success, -2 for a user cancel, and any
            // other code as is. For example, -1 gives code -1 and a message ending in errCode:=-1.
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
            }
            // The dialog shows only the short message, without the code that is appended for the
            // callback.
            tvMsg.setText(msg);
        }
    }

    /**
     * The appId argument, not bean.appId, creates and registers the SDK instance, while the
     * request itself carries bean.appId. All other request fields are copied from the bean
     * unchanged.
     */
    public static void weChatPay(Context context,String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallbackTemp) {
        weChatCallback = weChatCallbackTemp;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * Same as the four-argument version, but both the SDK setup and the request use bean.appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallbackTemp) {
        weChatCallback = weChatCallbackTemp;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, bean.appId, true);
        mIWXAPI.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        mIWXAPI.sendReq(req);
    }
}
