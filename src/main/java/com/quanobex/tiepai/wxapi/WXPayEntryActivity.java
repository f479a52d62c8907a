/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean and displays the payment result in a
 * small dialog-style activity. weChatPay keeps the caller's callback in a static field and sends a
 * PayReq. When WeChat returns, onCreate, or onNewIntent if the activity already exists, gives the
 * intent to the SDK, and the SDK calls onResp. onResp updates the message and forwards the raw
 * errCode, with a message, to the callback. The activity stays open until ok is called.
 */
package com.quanobex.tiepai.wxapi;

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
    private TextView tvMsg;

    /**
     * Set in onCreate and reused by onNewIntent. That method only runs on an existing instance, so
     * this field is already initialised when it is called.
     */
    private IWXAPI mIWXAPI;

    /**
     * Static slot filled by weChatPay; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest reply, and handleIntent then routes that
        // reply to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has a View parameter so it can act as a click handler. No other method in this activity
     * calls finish().
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only replies whose type is 5 are processed. Other replies leave the text as it is and
        // trigger no callback.
        if (baseResp.getType() == 5) {
            // Each branch below replaces this starting text.
            String msg = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                // The errCode is forwarded unchanged. For example, errCode -1 yields
                // "支付失败：其他异常。errCode:=-1".
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPayBean, WeChatCallback call) {
        weChatCallback = call;
        // Registration uses the appId argument, while the PayReq takes its appId from the bean, so
        // the two values may differ.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);//支持第三方应用可注册到微信
        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId = wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr = wxPayBean.nonceStr;
        request.timeStamp = wxPayBean.timeStamp;
        request.sign = wxPayBean.sign;
        iwxapi.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback call) {
        weChatCallback = call;
        // This overload registers with the bean's appId, the same value that is copied into the
        // PayReq.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
        iwxapi.registerApp(wxPayBean.appId);//支持第三方应用可注册到微信
        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId = wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr = wxPayBean.nonceStr;
        request.timeStamp = wxPayBean.timeStamp;
        request.sign = wxPayBean.sign;
        iwxapi.sendReq(request);
    }

}
