/*
 * Starts WeChat Pay requests and shows their outcome. weChatPay copies the order fields from
 * CommonWeChatPayBean into a PayReq, stores the caller's callback in a static field, and sends the
 * request. WeChat then opens this activity, which builds its own IWXAPI from the resource app id
 * and passes the intent to the SDK, and the SDK calls onResp. onResp reports the result to the
 * callback and writes a message into the dialog layout. The screen stays open until ok is called.
 */
package com.tornevio.oem.wxapi;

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
     * Set by weChatPay before each request; onResp skips it when null, e.g. after the process was
     * recreated while paying.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before handleIntent runs, because onResp writes into tvMsg.
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * This has the View parameter that a layout click handler needs. It is the only place where
     * this activity finishes itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of any other type are ignored, and the message view keeps its default text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The callback gets WeChat's raw errCode, not the 1/2/3 statuses of the login
            // activity: 0 means success and -2 means the user cancelled.
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
            } else {
                msg = "支付失败：其他异常。";
                // Example: errCode -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while the
                // screen shows the message without the code.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     * @param act
     * @param wxAppid 用于注册的微信APPID
     * @param payParam
     */
    public static void weChatPay(Context act, String wxAppid, CommonWeChatPayBean payParam, WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(act, wxAppid, true);
        // The SDK is registered with wxAppid, while the PayReq carries payParam.appId.
        api.registerApp(wxAppid);

        PayReq req = new PayReq();
        req.appId   	= payParam.appId;
        req.partnerId  	= payParam.partnerId;
        req.prepayId  	= payParam.prepayId;
        req.packageValue = payParam.packageValue;
        req.nonceStr  	= payParam.nonceStr;
        req.timeStamp  	= payParam.timeStamp;
        req.sign  		= payParam.sign;
        api.sendReq(req);
    }

    /**
     * This works like the overload above, but it takes the app id from payParam both to create and
     * to register the API.
     */
    public static void weChatPay(Context act, CommonWeChatPayBean payParam, WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(act, payParam.appId, true);
        api.registerApp(payParam.appId);

        PayReq req = new PayReq();
        req.appId   	= payParam.appId;
        req.partnerId  	= payParam.partnerId;
        req.prepayId  	= payParam.prepayId;
        req.packageValue = payParam.packageValue;
        req.nonceStr  	= payParam.nonceStr;
        req.timeStamp  	= payParam.timeStamp;
        req.sign  		= payParam.sign;
        api.sendReq(req);
    }
}
