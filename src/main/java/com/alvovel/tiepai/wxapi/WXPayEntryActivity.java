/*
 * Starts a WeChat payment for an order the caller supplies and shows the result in a small dialog.
 * weChatPay stores the caller's callback, copies the order fields into a PayReq and sends it.
 * WeChat then opens this activity; onCreate, or onNewIntent when the activity is reused, hands the
 * intent to the SDK, which calls onResp. onResp passes WeChat's raw errCode and a message to the
 * stored callback and writes the message into the dialog, which stays open until ok is pressed.
 */
package com.alvovel.tiepai.wxapi;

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
 * 支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Both weChatPay overloads set this field and onResp reads it, so each new payment replaces
     * the previous caller's callback.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // The view is looked up before handleIntent runs below, because onResp writes the result
        // into it.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the reply being handled when the activity
        // instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    /**
     * The method has the View-parameter shape of a click handler and only closes the dialog.
     */
    public void ok(View view) {
        finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Replies of other types are ignored and leave the dialog without a message.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Every branch below replaces this starting text.
            String str = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                str = "支付成功。";
                weChatCallback.back(baseResp.errCode, str);
            } else if (baseResp.errCode == -2) {
                str = "支付失败：您取消了当前支付。";
                weChatCallback.back(baseResp.errCode, str);
            } else {
                str = "支付失败：其他异常。";
                // Only the callback text carries the code. For example, errCode -1 gives
                // "支付失败：其他异常。errCode:=-1", while the dialog shows the text without the code.
                weChatCallback.back(baseResp.errCode, str + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // This registers wxAppId, while the PayReq carries the bean's appId; the two are not
        // compared.
        api.registerApp(wxAppId);

        // 封装请求参数
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        // All seven fields are passed on as given. WeChat checks sign against the other fields, so
        // none may change after signing.
        request.sign = commonWeChatPayBean.sign;

        api.sendReq(request);
    }
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId,
                true);
        // This overload takes the app id from the bean, so registration and the request use the
        // same id.
        iwxapi.registerApp(commonWeChatPayBean.appId);
        // 封装请求参数
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(request);
    }
}
