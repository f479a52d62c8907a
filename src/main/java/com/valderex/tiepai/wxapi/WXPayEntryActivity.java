/*
 * Sends WeChat payment requests and shows the result in a dialog-like activity. weChatPay saves a
 * WeChatCallback statically and sends a PayReq filled from a CommonWeChatPayBean. When WeChat
 * returns, this activity sets its layout, passes the intent to handleIntent, and onResp sends
 * WeChat's error code with a message to the callback and shows the same message on screen. The
 * activity is closed only through ok.
 */
package com.valderex.tiepai.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

    /**
     * Holds the payment callback across the gap between weChatPay and the activity WeChat opens.
     * It is independent of the login callback field.
     */
    public static WeChatCallback weChatCallback;
    // 微信支付
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view is set up before handleIntent below, since onResp sets text on tvMsg.
        setContentView(R.layout.alert_dialog);
        ((TextView) this.findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = this.findViewById(R.id.alert_message);

        // Stored so onNewIntent can pass later intents to the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // 处理微信回调
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Handles the case where this existing instance gets another intent. setIntent updates
        // getIntent, and the result is dispatched again.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity. The signature fits a View click handler.
     */
    public void ok(View view)
    {
        finish();
    }

    @Override
    public void onReq(BaseReq req)
    {

    }

    @Override
    public void onResp(BaseResp resp)
    {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only payment responses are handled. The callback receives WeChat's errCode as is, so 0
        // means success and -2 means the user cancelled.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            // 我这里是做了一个alertDialog的弹出框把支付结果显示出来了
            // 具体在项目中要怎么做可以根据自身的需求
            String msg;
            if (resp.errCode == 0)
            {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode, msg);
            }
            else if (resp.errCode == -2)
            {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, msg);
            }
            else
            {
                msg = "支付失败：其他异常。";
                // For errCode -1, the callback message becomes "支付失败：其他异常。errCode:=-1", while
                // tvMsg shows the message without the code.
                weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxBean, WeChatCallback weChatCallback)
    {
        // Registers with the passed appId but puts the bean's appId into the request. The other
        // bean fields are copied over as given.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = wxBean.appId;
        request.partnerId = wxBean.partnerId;
        request.prepayId = wxBean.prepayId;
        request.packageValue = wxBean.packageValue;
        request.nonceStr = wxBean.nonceStr;
        request.timeStamp = wxBean.timeStamp;
        request.sign = wxBean.sign;
        mIWXAPI.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxBean, WeChatCallback weChatCallback)
    {
        // Takes the appId from the bean for creation, registration and the request alike.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wxBean.appId, true);
        mIWXAPI.registerApp(wxBean.appId);
        PayReq request = new PayReq();
        request.appId = wxBean.appId;
        request.partnerId = wxBean.partnerId;
        request.prepayId = wxBean.prepayId;
        request.packageValue = wxBean.packageValue;
        request.nonceStr = wxBean.nonceStr;
        request.timeStamp = wxBean.timeStamp;
        request.sign = wxBean.sign;
        mIWXAPI.sendReq(request);
    }
}
