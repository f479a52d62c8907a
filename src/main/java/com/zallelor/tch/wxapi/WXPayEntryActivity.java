/*
 * Sends WeChat Pay orders and presents the result on a dialog-style screen. The static weChatPay
 * overloads save the caller's callback in a static field, fill a PayReq from the order bean and
 * send it. WeChat then launches this activity, and the API parses the intent and calls onResp.
 * onResp passes the raw error code and a message to the callback when one is present, and writes
 * text into the dialog. The screen stays open until ok is triggered.
 */
package com.zallelor.tch.wxapi;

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

public class WXPayEntryActivity extends Activity  implements IWXAPIEventHandler {

    /**
     * Held as a field so that a later intent in onNewIntent is parsed by the same API instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and shared. Every weChatPay call replaces it, so the result goes only to the latest
     * caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        TextView title=findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // By this point tvMsg has been looked up, which onResp needs because handleIntent delivers
        // the result to it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent when an existing instance is
        // reused, and that intent is parsed again.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View to match the XML onClick handler signature. This is the only place the activity
     * finishes itself.
     */
    public void ok(View view){
        this.finish();
    }

    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Responses of other types are ignored. The callback receives resp.errCode unchanged: 0
        // means success and -2 means the user cancelled. For example, code -3 gives back(-3, text
        // ending "errCode:=-3"), while the dialog shows only the generic failure message.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if (resp.errCode == 0){
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                tvMsg.setText("支付成功。");
            }else if (resp.errCode==-2){
                if (weChatCallback != null) weChatCallback.back( resp.errCode,"支付失败：您取消了当前支付。");
                tvMsg.setText("支付失败：您取消了当前支付。");
            }else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
                tvMsg.setText("支付失败：其他异常。");
            }
        }
    }



    public static void weChatPay(Context context, String appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback WeChatCallback)
    {
        // Uses the explicit appid to create and register the API, while the request's own appId
        // comes from the bean. All seven order fields are copied as they are.
        weChatCallback = WeChatCallback;
        IWXAPI api=WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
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

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback WeChatCallback)
    {
        // Differs from the overload above only in taking the app id for creation and registration
        // from the bean.
        weChatCallback = WeChatCallback;
        IWXAPI api=WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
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
