/*
 * Sends WeChat Pay requests and displays the result in a small dialog. The weChatPay overloads
 * store the caller's WeChatCallback in a static field, fill a PayReq from a CommonWeChatPayBean
 * and send it. WeChat then brings up this activity, whose IWXAPI routes the intent to onResp.
 * There the payment error code becomes a message that goes both to the callback, along with the
 * raw code, and into the dialog text. The dialog stays until ok finishes the activity.
 */
package com.lannovia.oem.wxapi;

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
     * Held as a field because onNewIntent needs it again for later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        // Comes after the layout and tvMsg lookup, since handleIntent may call onResp, which
        // writes into tvMsg.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and handleIntent delivers the new
        // result to onResp without recreating the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Ends the result dialog; the View parameter suits a click handler.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * 支付结果回调方法
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of other types are ignored, leaving both the dialog text and the callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//微信支付结果
            int errCode = resp.errCode;
            String resultInfo = "";
            // The callback receives errCode unchanged: 0 for success, -2 for cancel, and default
            // for anything else. With errCode -1 the callback message is "支付失败：其他异常。errCode:=-1",
            // but the dialog omits the code.
            switch (errCode) {
                case 0:
                    resultInfo = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, resultInfo);
                    break;
                case -2:
                    resultInfo = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, resultInfo);
                    break;
                default:
                    resultInfo = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, resultInfo + "errCode:=" + resp.errCode);
                    break;

            }

            // Updated even when no callback has been stored.
            tvMsg.setText(resultInfo);
        }
    }

    /**
     * 微信支付
     *
     * @param context       上下文
     * @param appId         微信的AppId
     * @param wechatPayBean 支付参数
     * @param callback      支付结果的回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
        // Set before sendReq so the separate activity instance that receives the result can find
        // it; each new payment overwrites the previous callback.
        weChatCallback = callback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // The appId argument is used for registration, while the PayReq takes its appId from the
        // bean.
        wxApi.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = wechatPayBean.appId;
        payReq.partnerId = wechatPayBean.partnerId;
        payReq.prepayId = wechatPayBean.prepayId;
        payReq.packageValue = wechatPayBean.packageValue;
        payReq.nonceStr = wechatPayBean.nonceStr;
        payReq.timeStamp = wechatPayBean.timeStamp;
        payReq.sign = wechatPayBean.sign;
        wxApi.sendReq(payReq);
    }

    /**
     * 微信支付
     *
     * @param context       上下文
     * @param wechatPayBean 支付参数
     * @param callback      支付结果的回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Here both registration and the request use the bean's appId.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wechatPayBean.appId, true);
        wxApi.registerApp(wechatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = wechatPayBean.appId;
        payReq.partnerId = wechatPayBean.partnerId;
        payReq.prepayId = wechatPayBean.prepayId;
        payReq.packageValue = wechatPayBean.packageValue;
        payReq.nonceStr = wechatPayBean.nonceStr;
        payReq.timeStamp = wechatPayBean.timeStamp;
        payReq.sign = wechatPayBean.sign;
        wxApi.sendReq(payReq);
    }

    @Override
    public void onReq(BaseReq req) {

    }

}
