/*
 * Starts a WeChat Pay request and shows its outcome in a small result dialog. weChatPay stores the
 * caller's callback in a static field, registers the app id and sends a PayReq built from a
 * CommonWeChatPayBean. WeChat then starts this activity; onCreate, or onNewIntent when it is
 * already running, hands the intent to the SDK, which calls onResp. onResp handles only pay
 * responses, writing a message into the dialog and passing the raw error code with the same text
 * to the callback.
 */
package com.ralrolix.hsh.wxapi;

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
    private TextView tvMsg;
    /**
     * Set by weChatPay; onResp skips it when it is unset.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Built from the wx_appid resource and kept in a field so onNewIntent can reuse it for
        // later intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent instead of the one that first
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Its public void signature taking a View fits an android:onClick handler; it is the only
     * place shown that closes this screen.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type leave both the dialog text and the callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // This starting text is replaced in every branch below.
            String msgStr = "支付失败：您取消了当前支付。";
            // Unlike the login activity's 1/2/3 codes, the callback gets WeChat's errCode itself:
            // 0 success, -2 cancelled, anything else the generic failure text. Example: errCode -1
            // shows the generic text and the callback message ends in "errCode:=-1".
            if (resp.errCode == 0) {
                msgStr = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                msgStr = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                msgStr = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            tvMsg.setText(msgStr);
        }
    }

    /**
     * 微信支付，需要提前注册appid
     *
     * @param context
     * @param wechatId wechatId
     * @param weChatPayBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String wechatId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Stored before sendReq so onResp in the newly started activity finds it; each later call
        // replaces it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory
                .createWXAPI(context,wechatId,true);
        // Registration uses wechatId while req.appId comes from the bean, so this overload lets
        // the two ids differ; the bean's fields are copied into the request unchanged.
        iwxapi.registerApp(wechatId);
        PayReq req = new PayReq();
        // 在支付之前，如果应用没有注册到微信，应该先调用 IWXAPI.registerApp将应用注册到微信
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        iwxapi.sendReq(req);
    }

    /**
     * 微信支付，需要提前注册appid
     *
     * @param context
     * @param weChatPayBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Behaves like the overload above with wechatId taken from weChatPayBean.appId, so
        // registration and request share one id.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory
                .createWXAPI(context,weChatPayBean.appId,true);
        iwxapi.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        // 在支付之前，如果应用没有注册到微信，应该先调用 IWXAPI.registerApp将应用注册到微信
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        iwxapi.sendReq(req);
    }
}
