/*
 * Sends WeChat Pay requests and displays the result on a dialog-style screen. The static weChatPay
 * overloads save the caller's callback and send a PayReq copied field by field from a
 * CommonWeChatPayBean. WeChat then opens this activity: onCreate inflates the alert layout and
 * parses the intent, and onNewIntent does the same for intents arriving at a running instance.
 * onResp then reports the pay outcome to the callback and writes a message into the dialog text,
 * and ok finishes the screen.
 */
package com.rm2020.xbaihui.wxapi;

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
     * Single shared slot overwritten by each weChatPay call; a pay response with no prior call
     * is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Stored in a field so that onNewIntent can reuse the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the intent returned by getIntent, so later reads see the newest
        // delivery.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter matches the signature Android needs for a handler named in a layout
     * onClick attribute.
     */
    public void ok(View view) {
        finish();
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg = null;
        //判断是否为支付消息
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode is forwarded unchanged: 0 for success, -2 for a user cancel, and any other
            // value, for example -1, gives the callback "支付失败：其他异常。errCode:=-1", while the dialog
            // shows only "支付失败：其他异常。".
            switch (resp.errCode) {
                case 0:
                    msg = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
                    break;
                case -2:
                    msg = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
                    break;
                default:
                    msg = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(msg);
        }
    }


    // 普通商户微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payInfo, WeChatCallback callback) {
        weChatCallback = callback;
        // The given appId creates and registers the API, while the request's appId is taken from
        // payInfo.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxApi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payInfo.appId;
        req.partnerId = payInfo.partnerId;
        req.prepayId = payInfo.prepayId;
        req.packageValue = payInfo.packageValue;
        req.nonceStr = payInfo.nonceStr;
        req.timeStamp = payInfo.timeStamp;
        req.sign = payInfo.sign;
        iwxApi.sendReq(req);
    }


    // 普通商户微信支付
    public static void weChatPay(Context context, CommonWeChatPayBean payInfo, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload uses payInfo.appId both for registration and in the request.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, payInfo.appId, true);
        iwxApi.registerApp(payInfo.appId);
        PayReq req = new PayReq();
        req.appId = payInfo.appId;
        req.partnerId = payInfo.partnerId;
        req.prepayId = payInfo.prepayId;
        req.packageValue = payInfo.packageValue;
        req.nonceStr = payInfo.nonceStr;
        req.timeStamp = payInfo.timeStamp;
        req.sign = payInfo.sign;
        iwxApi.sendReq(req);
    }

}
