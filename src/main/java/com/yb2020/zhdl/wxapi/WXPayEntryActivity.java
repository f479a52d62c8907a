/*
 * Sends WeChat Pay requests and shows their results. A static weChatPay overload stores the
 * caller's callback in a shared static field and sends a PayReq copied field by field from a
 * CommonWeChatPayBean. WeChat then starts this activity, which shows an alert-dialog layout titled
 * with a payment-result header. onCreate or onNewIntent passes the intent to the SDK, and the SDK
 * calls onResp. For pay responses, onResp forwards the raw error code and a message to the
 * callback and displays the message; the screen stays open until ok closes it.
 */
package com.yb2020.zhdl.wxapi;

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
     * Kept as a field so onNewIntent can reuse it when a result arrives at an instance that
     * already exists.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call, so only the latest caller hears the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id comes from com.od.R, while the message view id comes from the app's
        // own R.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Reads the app id from the wx_appid resource, whatever id weChatPay registered.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Takes a View so it can serve as a click handler. It only closes the activity.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Responses of any other type are ignored and leave the message view empty.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            if (resp.errCode == 0) {  //支付成功
                msg = "支付成功。";
                weChatCallback.back(resp.errCode,msg);
            } else if (resp.errCode == -2) { //用户取消
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,msg);
            } else { //其他异常
                msg = "支付失败：其他异常。";
                // For example, errCode -1 gives the callback "支付失败：其他异常。errCode:=-1", while the
                // view shows the message without the code.
                weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Registers with the appId argument, but the request's appId is copied from the bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId= commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr= commonWeChatPayBean.nonceStr;
        request.timeStamp= commonWeChatPayBean.timeStamp;
        request.sign= commonWeChatPayBean.sign;

        iwxapi.sendReq(request);

    }

    /**
     * Uses the bean's appId for both creating and registering the API, so it and the request
     * always agree.
     */
    public static void weChatPay( Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId= commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr= commonWeChatPayBean.nonceStr;
        request.timeStamp= commonWeChatPayBean.timeStamp;
        request.sign= commonWeChatPayBean.sign;

        iwxapi.sendReq(request);

    }

}
