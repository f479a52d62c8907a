/*
 * Starts WeChat Pay and shows its result. A static weChatPay overload stores the caller's
 * WeChatCallback, copies a server-prepared order from CommonWeChatPayBean into a PayReq and sends
 * it. WeChat then starts this activity or re-delivers to it, and onCreate or onNewIntent passes
 * the intent to the SDK. onResp puts a message into the dialog and calls the stored callback, and
 * the activity stays open until ok finishes it.
 */
package com.meldedex.oem.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the instance built in onCreate.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Static and replaced by each weChatPay call. It is null after the process is recreated,
     * so every pay branch checks it before calling.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        // Assigned before handleIntent because onResp writes into this view.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the newest result when this instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the public, single-View signature that Android requires for an XML onClick handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Any other response type is only logged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starting from the cancel text means the cancel branch need not set msg.
            String msg = "支付失败：您取消了当前支付。";

            // The callback gets WeChat's raw code: 0 with the success text, -2 (ERR_USER_CANCEL)
            // with the cancel text, and any other value, e.g. -1, with the generic text plus
            // "errCode:=-1".
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);

            } else if (baseResp.errCode != -2) {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            }

            tvMsg.setText(msg);
        }
    }

    /**
     * Creates and registers the API with the appid argument while req.appId comes from the bean,
     * so the two values may differ.
     */
    public static void weChatPay(Context activity, String appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
        api.registerApp(appid);

        // Each field is copied as it is; nothing here signs the order.
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;

        api.sendReq(req);
    }

    /**
     * Uses the bean's appId both for the API and for the request.
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;

        api.sendReq(req);
    }


}
