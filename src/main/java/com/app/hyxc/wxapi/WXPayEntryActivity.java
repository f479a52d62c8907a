/*
 * Sends WeChat Pay requests, then shows the result in the alert_dialog layout and forwards it to a
 * static WeChatCallback. weChatPay copies the payment fields from a CommonWeChatPayBean into a
 * PayReq, registers the app id and sends the request. WeChat then delivers the response to this
 * activity, where onCreate or onNewIntent hands the intent to the SDK. onResp acts only on pay
 * responses: it picks a message by error code, passes the raw code and the message to the
 * callback, and writes the message on screen. The user closes the screen through ok.
 */
package com.app.hyxc.wxapi;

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

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is looked up through com.od.R and the message view through this app's R,
        // so the alert_dialog layout needs both ids or the setText calls fail.
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Kept in a field so onNewIntent can reuse it when a later intent reaches the same
        // instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent before the SDK decodes it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler. It is the only place this activity
     * finishes, because onResp leaves the screen open.
     */
    public void ok(View v){
        finish();
    }

    //req未使用
    @Override
    public void onReq(BaseReq req) {

    }
    //程序收到微信的回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types are ignored and leave the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            String strMsg = "支付失败：您取消了当前支付。";
            // The callback gets the SDK code itself, not a remapped one. 0 is success and -2 is
            // cancel; any other code, such as -1, yields "支付失败：其他异常。errCode:=-1".
            if (resp.errCode == 0) {
                strMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                strMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                strMsg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(strMsg);
        }
    }


    /**
     * Overwritten by each weChatPay call; if it is null when a payment response arrives (for example
     * after the process was restarted), onResp only shows the result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Creates and registers the API with the explicit app_id, while the PayReq carries
     * payBean.appId.
     */
    public static void weChatPay(Context ctx, String app_id, CommonWeChatPayBean payBean,  WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, app_id, true);
        api.registerApp(app_id);
        // The fields are copied unchanged; nothing here computes or checks the signature.
        PayReq request = new PayReq();
        request.appId = payBean.appId;                         //微信开放平台审核通过的应用APPID
        request.partnerId = payBean.partnerId;                     //微信支付分配的商户号
        request.prepayId = payBean.prepayId;                       //预支付订单号
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;                       //随机字符串
        request.timeStamp = payBean.timeStamp;                   //时间戳
        request.sign = payBean.sign;                     //签名

        api.sendReq(request);
    }
    /**
     * Sends the same request as the overload above, but creates and registers the API with the
     * bean's own appId.
     */
    public static void weChatPay(Context ctx, CommonWeChatPayBean payBean,  WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;                         //微信开放平台审核通过的应用APPID
        request.partnerId = payBean.partnerId;                     //微信支付分配的商户号
        request.prepayId = payBean.prepayId;                       //预支付订单号
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;                       //随机字符串
        request.timeStamp = payBean.timeStamp;                   //时间戳
        request.sign = payBean.sign;                     //签名

        api.sendReq(request);
    }
}
