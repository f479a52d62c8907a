/*
 * Launches WeChat Pay with order data from a CommonWeChatPayBean and reports the result to a
 * WeChatCallback and on a dialog-style screen. Either weChatPay overload saves the callback in the
 * static field, registers the app ID and sends a PayReq. When WeChat returns, this activity
 * receives the result through onCreate or onNewIntent, both passing the intent to handleIntent,
 * which calls onResp. The screen stays open after onResp until ok finishes it.
 */
package com.valvanix.oem.wxapi;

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

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 微信支付结果回调
     */
    public static WeChatCallback weChatCallback;
    /**
     * Held so onNewIntent can pass later intents to the same handler.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Reads the app ID from the wx_appid resource, not from the weChatPay argument.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent updates what getIntent returns; handleIntent then runs onResp for the new
        // result in this instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Matches the (View) form of an onClick handler and is the only place this activity finishes.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp res) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + res.errCode);
        // Only pay replies are handled; other types are logged and ignored.
        if (res.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {// 微信支付
            String msg = null;
            // The raw errCode goes to the callback: 0 success, -2 cancelled, other values such as
            // -1 get the fixed text plus "errCode:=-1", while the screen shows the text alone.
            // With no callback set, the result is still shown.
            if (res.errCode == 0) {//支付成功
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(res.errCode, msg);
            } else if (res.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(res.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(res.errCode, msg + "errCode:=" + res.errCode);
            }
            tvMsg.setText(msg);// 设置界面提示
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context activity, String appId, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        // The appId argument only creates and registers the API; req.appId still comes from the
        // bean.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = data.appId; //你的微信appid
        req.partnerId = data.partnerId; //商户号
        req.prepayId = data.prepayId;//预支付交易会话ID
        req.packageValue = data.packageValue;//扩展字段
        req.nonceStr = data.nonceStr;//随机字符串
        req.timeStamp = data.timeStamp;//时间戳
        req.sign = data.sign;//签名

        api.sendReq(req);
    }

    public static void weChatPay(Context activity, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        // Uses the bean's app ID throughout, so the registered ID and req.appId always agree.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, data.appId, true);
        api.registerApp(data.appId);

        PayReq req = new PayReq();
        req.appId = data.appId; //你的微信appid
        req.partnerId = data.partnerId; //商户号
        req.prepayId = data.prepayId;//预支付交易会话ID
        req.packageValue = data.packageValue;//扩展字段
        req.nonceStr = data.nonceStr;//随机字符串
        req.timeStamp = data.timeStamp;//时间戳
        req.sign = data.sign;//签名

        api.sendReq(req);
    }

}
