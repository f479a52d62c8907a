/*
 * Sends a WeChat payment request from static helpers and shows the result in a dialog-styled
 * activity. weChatPay copies a CommonWeChatPayBean into a PayReq, keeps the caller's callback in a
 * static field, and sends the request. The reply reaches onResp through mIWXAPI, either when the
 * activity is created or through onNewIntent when an existing instance is reused. onResp reports
 * the raw error code and a message to the callback if one is set, and shows a shorter text in
 * tvMsg. The activity closes only when ok is called.
 */
package com.velnevel.tiepai.wxapi;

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

    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Overwritten by each weChatPay call; onResp skips it when null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Stored in a field so that onNewIntent can pass later intents to the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent first keeps getIntent in step with the reply that handleIntent is
        // about to deliver.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Closes the result dialog; its View parameter fits a layout click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {   }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment replies change the text or reach the callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {  //ConstantsAPI.COMMAND_PAY_BY_WX   为5
            // Each branch below assigns a new value, so this default is never shown.
            String code = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The callback gets the SDK's own error code, not a mapped status.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                code = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {  //用户取消支付
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                code = "支付失败：您取消了当前支付。";
            } else {          //其他异常
                // For example, errCode -1 gives the callback "支付失败：其他异常。errCode:=-1", while the
                // dialog drops the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                code = "支付失败：其他异常。";
            }
            // tvMsg is set in onCreate, which runs before handleIntent delivers any reply.
            tvMsg.setText(code);
        }
    }

    /**
     * 微信支付
     *
     * @param context       context
     * @param APP_ID        app i d
     * @param wxPayBeanData wxPayBeanData
     * @param callback      callback
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean wxPayBeanData, WeChatCallback callback) {
        weChatCallback = callback;
        // APP_ID is used to create and register the API, but the request's appId still comes from
        // the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = wxPayBeanData.appId;
        req.partnerId = wxPayBeanData.partnerId;
        req.prepayId = wxPayBeanData.prepayId;
        req.packageValue = wxPayBeanData.packageValue;
        req.nonceStr = wxPayBeanData.nonceStr;
        req.timeStamp = wxPayBeanData.timeStamp;
        req.sign = wxPayBeanData.sign;
        // No bean field is checked before the request is sent.
        api.sendReq(req);
    }

    /**
     * Identical to the overload above, except that the bean's appId also creates and registers the
     * API.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBeanData, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayBeanData.appId, true);
        api.registerApp(wxPayBeanData.appId);
        PayReq req = new PayReq();
        req.appId = wxPayBeanData.appId;
        req.partnerId = wxPayBeanData.partnerId;
        req.prepayId = wxPayBeanData.prepayId;
        req.packageValue = wxPayBeanData.packageValue;
        req.nonceStr = wxPayBeanData.nonceStr;
        req.timeStamp = wxPayBeanData.timeStamp;
        req.sign = wxPayBeanData.sign;
        api.sendReq(req);
    }
}
