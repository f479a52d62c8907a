/*
 * Sends WeChat payment requests and displays the result on a dialog-style screen. Each weChatPay
 * overload saves the caller's callback statically, copies the bean's order fields into a PayReq
 * and sends it. When WeChat opens this activity, onCreate or onNewIntent feeds the intent to
 * handleIntent, which calls onResp. onResp handles payment replies only: it forwards the raw error
 * code with a message to the callback and puts the message in tvMsg. The screen stays up until ok
 * finishes it.
 */
package com.selteza.oem.wxapi;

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
     * Message view from the alert_dialog layout, assigned in onCreate. onResp writes to it and so
     * depends on onCreate having run.
     */
    private TextView tvMsg;

    /**
     * Held as a field so that onNewIntent can reuse the instance built in onCreate.
     */
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay before the result arrives; skipped when null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // The app id is taken from the wx_appid resource, while the request methods get it from a
        // parameter or the bean.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when this running activity receives
        // another reply.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }

    /**
     * Its View parameter matches what an android:onClick handler requires. This is the only call
     * to finish in the class.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies of other types are just logged, leaving tvMsg and the callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // errCode passes through unchanged: 0 means success, -2 a user cancel, and anything
            // else takes the last branch. For example, -1 shows "其他异常" and sends text ending in
            // "errCode:=-1".
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            }else if(resp.errCode == -2){
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            }else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * appId only creates and registers the IWXAPI, while the PayReq's appId is taken from the
     * bean, so they can differ.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        //向第三方应用程序注册此应用id，需要在注册到微信后调用
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        // No field is derived or validated here: all of them, sign included, come straight from
        // the bean.
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        //调用微信支付api

        msgApi.sendReq(request);


    }

    /**
     * Identical to the overload above, except that the bean's appId also creates and registers the
     * IWXAPI, leaving a single app id.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        //向第三方应用程序注册此应用id，需要在注册到微信后调用
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        msgApi.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        //调用微信支付api
        msgApi.sendReq(request);

    }
}
