/*
 * Starts WeChat payments and shows their outcome on a dialog-style screen. Either weChatPay
 * overload stores the caller's callback in a static field, copies the order fields from
 * CommonWeChatPayBean into a PayReq and sends it. When WeChat opens this activity, onCreate or
 * onNewIntent passes the intent to handleIntent, which calls onResp. onResp acts only on payment
 * replies: it passes the raw error code and a message to the callback and shows the message in
 * tvMsg. The screen stays open until ok finishes it.
 */
package com.cyvivel.tp.wxapi;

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
     * Message view of the alert_dialog layout, set in onCreate. onResp writes to it, so it relies
     * on onCreate having run first.
     */
    private TextView tvMsg;

    /**
     * Kept as a field so that onNewIntent reuses the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay before WeChat returns; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // The app id comes from the wx_appid resource, while the request side takes it from a
        // parameter or from the bean.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the running activity
        // receives another reply.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }

    /**
     * Has the View parameter an android:onClick handler needs. It is the only call to finish in
     * this class.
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
        // Replies of any other type are only logged; tvMsg and the callback are left untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // errCode is forwarded unchanged: 0 is success, -2 is a user cancel, and any other
            // value falls to the last branch. For example, -1 shows "其他异常" and sends text ending
            // in "errCode:=-1".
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
     * The appId argument is used only to create and register the IWXAPI, while the PayReq's appId
     * comes from the bean, so the two may differ.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        //向第三方应用程序注册此应用id，需要在注册到微信后调用
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        // Nothing is computed or checked here: every field, sign included, is copied from the bean
        // as is.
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
     * Same as the overload above, except that the bean's appId also creates and registers the
     * IWXAPI, so only one app id is involved.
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
