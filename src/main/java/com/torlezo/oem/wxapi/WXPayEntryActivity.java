/*
 * Sends WeChat Pay orders and shows the payment result in a dialog. A static weChatPay overload
 * copies the order fields from CommonWeChatPayBean into a PayReq, remembers the callback and sends
 * the request. When WeChat returns, this activity is created or re-delivered an intent, and the
 * SDK calls onResp. onResp writes a message for payment responses into the dialog and passes the
 * same outcome to the callback; the user then closes the dialog through ok.
 */
package com.torlezo.oem.wxapi;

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
     * Held so that onNewIntent can hand a second delivery to the same SDK instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the result being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * The activity closes only here, because onResp deliberately leaves the result message on
     * screen.
     */
    public void ok(View v) {
        finish();
    }

    // app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        //  支付结果: 0 成功;-1 错误; -2 用户取消操作;
        if (resp.getType() == 5) {// 支付
            String msg;
            // The errCode reaches the callback unchanged: 0 is success, -2 is a cancel, and
            // anything else appends the code. A code of -1, for example, sends
            // "支付失败：其他异常。errCode:=-1".
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
                }
            }
            // The dialog shows only the short message; the numeric code goes only to the callback.
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        // Registration here uses the separate appId argument, while req.appId comes from data. The
        // next overload takes data.appId for both.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        iwxapi.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, data.appId, true);
        iwxapi.registerApp(data.appId);
        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        iwxapi.sendReq(req);
    }
}
