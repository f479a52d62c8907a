/*
 * Sends WeChat Pay requests and displays the result on a dialog-style screen. Each weChatPay
 * overload saves the caller's WeChatCallback in a static field and sends a PayReq filled from a
 * CommonWeChatPayBean. When WeChat hands control back, the intent goes through handleIntent to
 * onResp. onResp passes WeChat's error code and a message to the callback and shows the message in
 * tvMsg. The screen remains until ok finishes it.
 */
package com.weltatia.oem.wxapi;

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
     * onNewIntent reuses this instance, so it relies on onCreate having created it.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Written by weChatPay in the caller's screen and read by the instance WeChat opens. A new
     * payment overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // 处理微信回调的Intent
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled on
        // this existing screen.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter and public access let it serve as a click handler. Nothing else in this
     * class finishes the activity.
     */
    public void ok(View v){
        finish();
    }
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies for other command types are only logged, and the dialog text is left unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // WeChat's errCode goes to the callback as-is: 0 for success, -2 for cancel, and any
            // other code unchanged.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // Other failures add the code to the callback's text, so errCode -1 gives the
                // message followed by "errCode:=-1". tvMsg shows the message alone.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,  msg + "errCode:=" + resp.errCode+"");
            }
            tvMsg.setText(msg);
        }


    }

    /**
     * 微信支付
     *
     * @param context
     */
    public static void weChatPay(Context context, String iWeChatId, CommonWeChatPayBean weChatPayBean, WeChatCallback _weChatCallback) {
        // Registration uses iWeChatId, but the request's appId is taken from the bean; nothing
        // checks that they are equal. Every PayReq field is copied directly from the bean.
        weChatCallback = _weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, iWeChatId, true);
        api.registerApp(iWeChatId);

        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;

        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context 上下文
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;
        // Registers with and sends weChatPayBean.appId, so the two always match. A null bean fails
        // here before any request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;

        api.sendReq(req);
    }

}
