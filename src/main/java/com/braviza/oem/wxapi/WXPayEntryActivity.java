/*
 * Shows the outcome of a WeChat payment and forwards it to a caller. weChatPay stores a
 * WeChatCallback in a static field, copies a prepared order bean into a PayReq and sends it. The
 * SDK later delivers the reply to this activity through onCreate or onNewIntent, which hand the
 * intent to the SDK, which in turn calls onResp. For type 5 responses, onResp reports the raw
 * errCode and a message to the callback and shows the message in the dialog layout. The screen
 * stays open until ok is called.
 */
package com.braviza.oem.wxapi;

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

    public static WeChatCallback weChatCallback;

    /**
     * Kept so onNewIntent can reuse the SDK object created in onCreate.
     */
    private IWXAPI mIWXAPI;

    /**
     * The alert layout's message view, holding the last result shown.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Uses the app id from resources, not the one given to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery before that delivery is
        // handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Has the signature Android uses for a layout onClick handler. onResp never finishes the
     * activity, so this method is what closes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);

        // Responses of any other type are only logged; neither the callback nor the text changes.
        if (resp.getType() == 5) {
            String result = "支付失败：您取消了当前支付。";
            // errCode 0 gets the success text, -2 the cancel text, and anything else the generic
            // failure text. The callback receives errCode unchanged. For example, errCode -1 sends
            // a message ending in "errCode:=-1", while the screen shows the text without the code.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result+"errCode:="+resp.errCode);
            }
            tvMsg.setText(result);
        }

    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean prePayBean, WeChatCallback weChatCallback){
        // Overwrites any earlier stored callback.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registers the explicit app id, while PayReq.appId still comes from the bean, so the two
        // can differ.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        // Copies the seven bean fields as they are, without checks. The bean must already carry a
        // complete prepaid order.
        PayReq payReq = new PayReq();
        payReq.appId = prePayBean.appId; //wxappid
        payReq.partnerId = prePayBean.partnerId; //商户号
        payReq.prepayId = prePayBean.prepayId; //预支付回话标识
        payReq.packageValue = prePayBean.packageValue; //扩展字段
        payReq.nonceStr = prePayBean.nonceStr;  //随机串
        payReq.timeStamp = prePayBean.timeStamp; //时间戳
        payReq.sign = prePayBean.sign;  //签名
        api.sendReq(payReq);
    }
    /**
     * 微信支付
     */
    public static void weChatPay(Context context,CommonWeChatPayBean prePayBean,WeChatCallback weChatCallback){
        // Replaces the stored callback for this payment.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses the bean's appId for both registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, prePayBean.appId, true);
        api.registerApp(prePayBean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = prePayBean.appId; //wxappid
        payReq.partnerId = prePayBean.partnerId; //商户号
        payReq.prepayId = prePayBean.prepayId; //预支付回话标识
        payReq.packageValue = prePayBean.packageValue; //扩展字段
        payReq.nonceStr = prePayBean.nonceStr;  //随机串
        payReq.timeStamp = prePayBean.timeStamp; //时间戳
        payReq.sign = prePayBean.sign;  //签名
        api.sendReq(payReq);
    }

}
