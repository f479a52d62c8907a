/*
 * Starts WeChat Pay and displays its result. A static weChatPay overload keeps the caller's
 * WeChatCallback in a static field and sends a PayReq whose fields are copied from a
 * CommonWeChatPayBean. WeChat's reply reaches this activity through onCreate, or through
 * onNewIntent if an instance is already running, and the SDK then calls onResp. onResp forwards
 * the raw errCode and a message to the callback and shows the message in the alert_dialog layout.
 * The activity stays open until ok is called.
 */
package com.zalleza.oem.wxapi;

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

/**
 * 微信支付 回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Shared by both weChatPay overloads; onResp skips it when null, so a payment result with no
     * prior weChatPay call only updates the message text.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Made in onCreate and reused by onNewIntent, so onCreate must have run first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Must be set before handleIntent below, since onResp writes the result here.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result when this instance is brought
        // back instead of recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View like a layout onClick handler and closes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only payment responses are handled; anything else leaves the view text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String string = "支付失败：您取消了当前支付。";
            // The callback receives WeChat's errCode unchanged: 0 for success, ERR_USER_CANCEL for
            // cancel, and any other value in the last branch. For example, errCode -1 shows
            // "支付失败：其他异常。" and sends "...errCode:=-1".
            if (resp.errCode == 0) {
                string = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                string = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                string = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(string);

        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxBean, WeChatCallback callback) {
        weChatCallback = callback;
        // The API is created and registered with the appId argument, while the request copies
        // wxBean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = wxBean.appId;
        req.partnerId = wxBean.partnerId;
        req.prepayId = wxBean.prepayId;
        req.packageValue = wxBean.packageValue;
        req.nonceStr = wxBean.nonceStr;
        req.timeStamp = wxBean.timeStamp;
        req.sign = wxBean.sign;
        api.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean wxBean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload takes the app id from the bean for both the API and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxBean.appId, true);
        api.registerApp(wxBean.appId);
        PayReq req = new PayReq();
        req.appId = wxBean.appId;
        req.partnerId = wxBean.partnerId;
        req.prepayId = wxBean.prepayId;
        req.packageValue = wxBean.packageValue;
        req.nonceStr = wxBean.nonceStr;
        req.timeStamp = wxBean.timeStamp;
        req.sign = wxBean.sign;
        api.sendReq(req);
    }


}
