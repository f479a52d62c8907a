/*
 * Launches WeChat Pay with order fields taken from a CommonWeChatPayBean and shows the outcome on
 * a dialog-style screen. Both weChatPay overloads put the caller's callback into a shared static
 * field and send a PayReq. The result returns to this activity through onCreate, or onNewIntent
 * for a running instance, and each passes the intent to the SDK, which calls onResp. onResp hands
 * WeChat's raw error code plus a message to the callback and shows the message, leaving the screen
 * open until ok.
 */
package com.xh2023.fxh.wxapi;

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
     * Held as a field so that onNewIntent can dispatch through the same API object created in
     * onCreate.
     */
    private IWXAPI mIWXAPI;
    /**
     * Written by each static weChatPay call and read by the activity instance that receives the
     * result; the last writer wins.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent in step with the newest result before the SDK
        // dispatches it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity. Its View parameter matches the signature of a click handler.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {    	    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are processed; other response types leave the dialog unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode;

            String msg;
            errCode = resp.errCode;
            // The callback receives WeChat's code as is (0 for success, -2 for cancel, anything
            // else for failure), not the 1/2/3 statuses used by WXEntryActivity.
            switch (errCode) {
                case 0:
                    msg = "支付成功。";
                    weChatCallback.back(resp.errCode, msg);
                    break;
                case -2:
                    msg = "支付失败：您取消了当前支付。";
                    weChatCallback.back(resp.errCode, msg);
                    break;
                default:
                    msg = "支付失败：其他异常。";
                    // The code is appended only for the callback. For errCode -5 it receives
                    // "支付失败：其他异常。errCode:=-5", while the dialog shows the message without the
                    // code.
                    weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                    break;
            }
            // Nothing finishes the activity here; the message stays on screen until ok is called.
            tvMsg.setText(msg);

        }
    }
    /****** 微信支付************/
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        // Set before sendReq, because a different activity instance receives the result and reads
        // only this static field.
        weChatCallback = callback;
        IWXAPI api = null;
        // Creates and registers the API with the appId argument, while the request's appId comes
        // from the bean. The other overload uses bean.appId for both.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        // The seven PayReq fields are copied straight from the bean, with nothing validated.
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = null;
        api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

}
