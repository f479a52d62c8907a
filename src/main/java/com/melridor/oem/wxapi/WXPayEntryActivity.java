/*
 * Sends a WeChat Pay request built from prepared order fields and shows the result when WeChat
 * comes back to this activity. A weChatPay overload stores the callback statically, registers the
 * app id and sends a PayReq. WeChat then starts this activity, or passes it a new intent if it is
 * already running, and the intent goes through handleIntent to onResp. onResp reports the outcome
 * to the stored callback and shows a message in the dialog until ok closes it.
 */
package com.melridor.oem.wxapi;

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
     * Holds only the latest weChatPay caller; null here means onResp only shows the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog layout's title is found through com.od.R, and its message view through the
        // app's R.
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Kept as a field because onNewIntent reuses it, which works only after onCreate has set
        // it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the latest result intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler, and it only closes the screen.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any type other than COMMAND_PAY_BY_WX leave the screen and the callback
        // untouched. The errCode goes to the callback as is: 0 is success, -2 is cancelled, and
        // anything else, for example -3, adds errCode:=-3 to the message.
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = "";
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" +resp.errCode);
            }

            tvMsg.setText(msg);
        }
    }


    /**
     * The API is registered under the appid argument, while the request's appId is taken from
     * bean.
     */
    public static void weChatPay(Context context, String appid,CommonWeChatPayBean bean,WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback =weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appid,true);
        wxApi.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        // The payment outcome is not returned here; it comes later through onResp.
        wxApi.sendReq(req);
    }

    /**
     * Uses bean.appId both for registering the API and in the request.
     */
    public static void weChatPay(Context context,CommonWeChatPayBean bean,WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback =weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, bean.appId,true);
        wxApi.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        wxApi.sendReq(req);
    }
}
