/*
 * Sends a WeChat Pay request filled from a CommonWeChatPayBean and displays the outcome when
 * WeChat hands control back to this activity. weChatPay saves the caller's callback in a static
 * field, registers the app id and sends a PayReq. The reply arrives either in onCreate or in
 * onNewIntent; both give the intent to the SDK, which calls onResp. onResp forwards WeChat's error
 * code to the callback and shows a message in a dialog-style layout that remains until ok closes
 * it.
 */
package com.peltania.oem.wxapi;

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
    /**
     * Assigned by weChatPay before the request is sent and read in onResp; each new payment
     * replaces it.
     */
    public static WeChatCallback weChatCallback = null;
    private TextView tvMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Stored so that onNewIntent can hand later replies to the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent reflects the latest reply.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Takes a View, the signature Android uses for layout onClick handlers; the result screen
     * stays open until this runs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled; any other type is logged and leaves the message view as
        // it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";

            // WeChat's code goes to the callback unchanged: 0 means success, -2 means cancelled,
            // and anything else is a failure. For example, errCode -5 reaches default, and the
            // callback message ends in "errCode:=-5".
            switch (resp.errCode) {
                case 0:
                    msg = "支付成功。";
                    if (weChatCallback != null) {
                        weChatCallback.back(resp.errCode, msg);
                    }
                    break;
                case -2:
                    msg = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) {
                        weChatCallback.back(resp.errCode, msg);
                    }
                    break;
                default:
                    msg = "支付失败：其他异常。";
                    if (weChatCallback != null) {
                        weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    }
                    break;
            }
            // Only one of the three fixed texts is shown on screen; the numeric code appears only
            // in the callback message.
            tvMsg.setText(msg);
        }
    }

    /**
     * Registers and creates the API with weChatAppId while PayReq.appId comes from payBean, so the
     * two ids come from different arguments.
     */
    public static void weChatPay(Context context, String weChatAppId, CommonWeChatPayBean payBean,
                                 final WeChatCallback callback) {
        weChatCallback = callback;
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatAppId,true);
        // 将应用的appId注册到微信
        iwxapi.registerApp(weChatAppId);

        // All PayReq fields, the signature included, are copied directly from the bean; nothing is
        // computed here.
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        iwxapi.sendReq(request);
    }

    /**
     * Same steps as the other overload, except that payBean.appId is used for the API, the
     * registration and the request, so the bean alone supplies the app id.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean,
                                 final WeChatCallback callback) {
        weChatCallback = callback;
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, payBean.appId,true);
        // 将应用的appId注册到微信
        iwxapi.registerApp(payBean.appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        iwxapi.sendReq(request);
    }

}
