/*
 * Reports the result of a WeChat Pay request to a caller and shows it in a dialog-style screen.
 * weChatPay stores the caller's WeChatCallback in a static field and sends a PayReq copied from a
 * CommonWeChatPayBean. When WeChat opens this activity, onCreate or onNewIntent hands the intent
 * to the SDK, which calls onResp. onResp passes the raw errCode and a message to the callback,
 * then writes the message into the dialog, which stays open until ok is called.
 */
package com.brineza.oem.wxapi;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Kept in a field so that onNewIntent can reuse the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result, and handleIntent runs again so
        // a result delivered to an existing instance still reaches onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    /**
     * The (View) parameter matches what an android:onClick attribute can target. This is the only
     * place in the class that finishes the activity.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; any other type leaves the dialog text as it is.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // For an errCode such as -1, the callback gets a message ending in "errCode:=-1",
                // while the dialog shows the message without the code.
                weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    public static WeChatCallback weChatCallback;

    /**
     * The appId argument is used for createWXAPI and registerApp, while the request itself carries
     * weChatPayBean.appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * Works like the overload above, but uses the bean's appId for both registration and the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }
}
