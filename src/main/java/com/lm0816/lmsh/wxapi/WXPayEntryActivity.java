/*
 * Sends WeChat Pay requests and displays their results on a dialog-style screen. A static
 * weChatPay overload saves the caller's WeChatCallback into a static field and sends a PayReq
 * filled from a CommonWeChatPayBean. When WeChat opens this activity, onCreate sets up the
 * alert_dialog layout and passes the intent to handleIntent, which invokes onResp. onResp forwards
 * the raw errCode and a message to the saved callback and shows a short result in the message
 * view. The user leaves through ok.
 */
package com.lm0816.lmsh.wxapi;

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
     * Holds only the latest payment's callback; while it is null, a pay result is only shown.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created once in onCreate and reused by onNewIntent for later result intents.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Must be assigned before handleIntent, since onResp sets its text and can run during that
        // call.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current. Handling it again runs onResp for the
        // newly delivered payment result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    //确定按钮
    public void ok(View view) {
        // The only place this screen finishes; onResp leaves it open so the user can read the
        // outcome.
        finish();
    }

    /**
     * 微信发来的请求，不做处理
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * resp.getType()为COMMAND_PAY_BY_WX时，即得到微信支付的请求结果
     * ERR_OK = 0,   成功
     * ERR_COMM = -1,  错误
     * ERR_USER_CANCEL = -2  用户取消
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled; any other type leaves the message view as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Defaults to the cancel text, which the errCode -2 branch relies on. The callback
            // gets the raw code, for example back(-1, "支付失败：其他异常。errCode:=-1") for a generic
            // error.
            String payResult = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                payResult = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                payResult = "支付失败：其他异常。";
            }
            tvMsg.setText(payResult);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Registration uses the appId argument, but the request carries the bean's appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;//保存回调
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        // Fills the request straight from the bean's fields. The sign must already match them,
        // because nothing here creates or checks it.
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(payReq);
    }

    /**
     * Same as the overload above, but the bean's appId is used for creating, registering and the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;//保存回调
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(payReq);
    }
}
