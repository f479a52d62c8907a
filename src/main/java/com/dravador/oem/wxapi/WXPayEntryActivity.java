/*
 * Sends WeChat Pay requests and shows the payment result. weChatPay stores the caller's
 * WeChatCallback in a static field, then sends a PayReq filled from a CommonWeChatPayBean. WeChat
 * then opens this activity, and onCreate or onNewIntent hands the intent to the SDK, which calls
 * onResp. onResp reports the result to the callback and writes a message into the dialog layout.
 * The dialog stays open until ok finishes the activity.
 */
package com.dravador.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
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
     * Set by weChatPay. It must be set before a pay result arrives, because onResp calls it
     * directly.
     */
    public static WeChatCallback weChatCallback;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        this.tvMsg = (TextView) findViewById(R.id.alert_message);
        this.mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));//IWXAPI 是第三方app和微信通信的openApi接口
        // Comes after the findViewById calls because handleIntent can call onResp at once, and
        // onResp writes to tvMsg.
        this.mIWXAPI.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a running instance is reused, and the new
        // intent's result is handled as well.
        setIntent(intent);
        this.mIWXAPI.handleIntent(intent, this);
    }

    public void onReq(BaseReq baseReq) {
    }

    public void ok(View view) {
        finish();
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses (type 5) are handled. Other types are logged and change nothing.
        if (resp.getType() == 5) {//5: 微信支付
            // The default text serves the cancel branch, which is the only branch that does not
            // replace it.
            String msg = "支付失败：您取消了当前支付。";
            int errCode = resp.errCode;
            if (errCode == 0) {
                // errCode goes to the callback unchanged: 0 for success, -2 for cancel.
                weChatCallback.back(errCode, "支付成功。");
                msg = "支付成功。";
            } else if (errCode == -2) {
                weChatCallback.back(errCode, "支付失败：您取消了当前支付。");
            } else {
                // Other codes add the number to the callback text, for example errCode -1 gives
                // "...errCode:=-1", while the screen shows only the general failure text.
                weChatCallback.back(errCode, "支付失败：其他异常。errCode:=" + errCode);
                msg = "支付失败：其他异常。";
            }
            this.tvMsg.setText(msg);
        }
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);//IWXAPI 是第三方app和微信通信的openApi接口
        // The client is registered under the appId argument, while the request's appId comes from
        // the bean, so the two are separate inputs.
        mIWXAPI.registerApp(appId);//将应用的appId注册到微信
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        mIWXAPI.sendReq(request);//发送请求
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;

        // This overload uses the bean's appId for creating the client, registering it and filling
        // the request.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, payBean.appId, true);//IWXAPI 是第三方app和微信通信的openApi接口
        mIWXAPI.registerApp(payBean.appId);//将应用的appId注册到微信
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        mIWXAPI.sendReq(request);//发送请求
    }
}
