/*
 * Starts WeChat Pay and shows the payment result when WeChat returns. Both weChatPay overloads
 * store the caller's callback in a static field, copy the signed order fields from
 * CommonWeChatPayBean into a PayReq and send it. WeChat then opens this activity, which shows a
 * result dialog layout and passes the intent to the SDK, and the SDK calls onResp. onResp reports
 * WeChat's errCode and a message to the callback and writes the message into the dialog.
 */
package com.belrelia.oem.wxapi;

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
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery, and handleIntent processes
        // a result that arrives at an instance that is already open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    public void ok(View v){
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled; other types are logged and leave the dialog text
        // unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback gets WeChat's raw errCode, not a mapped value. Any code other than 0 or
            // -2, for example -1, gives back(-1, "支付失败：其他异常。errCode:=-1"), while the dialog shows
            // the text without the code.
            if(resp.errCode == 0){
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            }else if(resp.errCode == -2){
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            }else{
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
            }
            // Nothing in onResp finishes the activity; the dialog stays until ok() is called.
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(final Context context, String app_id, CommonWeChatPayBean commonWxPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload creates and registers the API with the separate app_id argument, while
        // req.appId is still taken from the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);
        api.registerApp(app_id);
        final PayReq req = new PayReq();
        req.appId = commonWxPayBean.appId;
        req.partnerId = commonWxPayBean.partnerId;
        req.prepayId = commonWxPayBean.prepayId;
        req.packageValue = commonWxPayBean.packageValue;
        req.nonceStr = commonWxPayBean.nonceStr;
        req.timeStamp = commonWxPayBean.timeStamp;
        req.sign = commonWxPayBean.sign;
        api.sendReq(req);
    }

    public static void weChatPay(final Context context, CommonWeChatPayBean commonWxPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The bean's appId is used both for registering with WeChat and inside the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWxPayBean.appId, true);
        api.registerApp(commonWxPayBean.appId);
        final PayReq req = new PayReq();
        req.appId = commonWxPayBean.appId;
        req.partnerId = commonWxPayBean.partnerId;
        req.prepayId = commonWxPayBean.prepayId;
        req.packageValue = commonWxPayBean.packageValue;
        req.nonceStr = commonWxPayBean.nonceStr;
        req.timeStamp = commonWxPayBean.timeStamp;
        req.sign = commonWxPayBean.sign;
        api.sendReq(req);
    }


}
