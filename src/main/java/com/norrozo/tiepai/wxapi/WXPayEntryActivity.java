/*
 * Sends WeChat Pay requests built from a prepared order, and shows the payment result on a
 * dialog-style screen when WeChat starts this activity. A weChatPay overload stores the caller's
 * callback in the static field and sends a PayReq. The activity later passes its intent to the
 * SDK, or a new intent when it is reused, and the SDK calls onResp. onResp gives pay responses to
 * the callback with WeChat's raw error code and a message, shows that message, and leaves the
 * screen open until ok is called.
 */
package com.norrozo.tiepai.wxapi;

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
 * 用于微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Written by either weChatPay overload and read in onResp. It must be set before a pay result
     * arrives, and a later call replaces it.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept as a field so that onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Built from the resource app id and not registered here. It is only used to read result
        // intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matched to the newest result when an existing instance is
        // reused instead of recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. The View parameter fits a layout click handler, and onResp never
     * finishes the activity by itself.
     */
    public void ok(View v){finish();}

    @Override
    public void onReq(BaseReq baseReq){}

    @Override
    public void onResp(BaseResp baseResp)
    {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + baseResp.errCode);
        String str = "";

        // Responses of any other type are ignored, so the message view stays unchanged and the
        // callback is not called.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            // Example: a cancelled payment arrives with errCode ERR_USER_CANCEL, so the callback
            // receives that code and the cancel message. For any other non-zero code, the code is
            // added to the callback text but not to the text shown on screen.
            if(baseResp.errCode == 0)
            {
                str = "支付成功。";
                weChatCallback.back(baseResp.errCode, "支付成功。");
            }
            else if(baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
            {
                str = "支付失败：您取消了当前支付。";
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            }
            else
            {
                str = "支付失败：其他异常。";
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }

            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     * @param context 上下文
     * @param apiKey app id
     * @param payBean 支付信息
     */
    public static void weChatPay(Context context, String apiKey, CommonWeChatPayBean payBean, WeChatCallback mWeChatCallback)
    {
        // Registers the SDK with apiKey, while the request itself carries payBean.appId. Every
        // order field, including sign, is copied unchanged, so the bean must already be complete
        // and signed.
        weChatCallback = mWeChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, apiKey, true);
        mIWXAPI.registerApp(apiKey);

        PayReq payRequest = new PayReq();
        payRequest.appId = payBean.appId;
        payRequest.partnerId = payBean.partnerId;
        payRequest.prepayId = payBean.prepayId;
        payRequest.packageValue = payBean.packageValue;
        payRequest.nonceStr = payBean.nonceStr;
        payRequest.timeStamp = payBean.timeStamp;
        payRequest.sign = payBean.sign;
        mIWXAPI.sendReq(payRequest);
    }

    /**
     * 微信支付
     * @param context 上下文
     * @param payBean 支付信息
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback mWeChatCallback)
    {
        // Same as the other overload, except that the bean's own appId is used both for
        // registration and in the request.
        weChatCallback = mWeChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        mIWXAPI.registerApp(payBean.appId);

        PayReq payRequest = new PayReq();
        payRequest.appId = payBean.appId;
        payRequest.partnerId = payBean.partnerId;
        payRequest.prepayId = payBean.prepayId;
        payRequest.packageValue = payBean.packageValue;
        payRequest.nonceStr = payBean.nonceStr;
        payRequest.timeStamp = payBean.timeStamp;
        payRequest.sign = payBean.sign;
        mIWXAPI.sendReq(payRequest);
    }
}
