/*
 * Shows the outcome of a WeChat Pay request on a dialog-style screen and forwards it to a stored
 * callback. weChatPay saves the callback in a static field, fills a PayReq from a
 * CommonWeChatPayBean and sends it. WeChat then starts this activity; onCreate or onNewIntent
 * passes the intent to the SDK, which calls onResp. onResp writes a message into the layout's
 * message view and reports the raw error code and that message. The screen remains until ok closes
 * it.
 */
package com.valmetec.oem.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    private TextView tvMsg;
    private IWXAPI mIWXAPI;

    /**
     * Written by both weChatPay overloads and read in onResp; each payment replaces the previous
     * caller's callback, and onResp skips reporting when none is set.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // mIWXAPI and tvMsg are both assigned before the intent is handled, because onNewIntent
        // reuses the API object and onResp writes into tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent() on the latest result when the running
        // activity is reused rather than recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法 这里暂时没有用到 因此我们不用管
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Closes the result screen; the single View parameter matches what Android requires of an
     * onClick handler named in a layout.
     */
    public void ok(View view){
        finish();
    }
    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Acts only on payment responses; other types leave the message view and callback
        // unchanged. errCode is passed on as is: 0 means success, -2 cancel, and any other value
        // is a failure, e.g. -1 produces back(-1, failure text followed by "errCode:=-1").
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result = null;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
                    break;
                default:
                    result = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,result + "errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     *
     * @param context 上下文
     * @param wxAppid 微信appid
     */
    public static void weChatPay(final Context context, final String wxAppid, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Registers the API under the supplied wxAppid, while the request carries payBean.appId
        // from the bean.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid, true);
        api.registerApp(wxAppid);
        // All request fields come straight from the bean; nothing is computed or checked here.
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context 上下文
     */
    public static void weChatPay(final Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Same as the overload above, except that the bean's appId is used for creating the API,
        // registering the app and filling the request.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
