/*
 * Sends WeChat payment requests and shows their outcome in a dialog-style layout. weChatPay copies
 * order fields from a CommonWeChatPayBean into a PayReq and stores the caller's callback in a
 * static field. When WeChat returns, onCreate or onNewIntent passes the intent to handleIntent.
 * onResp then sends the error code and a message to that callback and writes the message on
 * screen. The activity does not close itself after a result; only ok finishes it.
 */
package com.renvofen.tiepai.wxapi;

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
 * 微信支付。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    //文字内容
    private TextView tvMsg;
    /**
     * Created once in onCreate and reused by onNewIntent, so onCreate must run before any new
     * intent is handled.
     */
    private IWXAPI mIWXAPI;
    /**
     * Set by weChatPay before the request is sent; all payments share it, so only the latest
     * caller receives a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        // Created without signature checking, unlike the API objects the static weChatPay helpers
        // build.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * If this activity is already running when WeChat delivers another result, the new intent
     * replaces the stored one and goes through the same API object.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 退出
     */
    public void ok(View view) {
        // The (View) signature fits an XML onClick handler; this is the only place the activity
        // finishes itself.
        finish();
    }

    /**
     * Incoming requests are ignored; only payment responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Only payment responses are handled; other types leave the text unchanged and reach no
     * callback. The raw errCode goes to the callback, not a mapped code. 0 means success and -2
     * user cancel. Any other value, for example -1, takes the last branch, where the callback
     * message ends with the code ("...errCode:=-1") while the screen shows the shorter text.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                result = "支付成功。";
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String WXAPPID, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Stored before sending, because the result arrives later in a separate activity instance.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WXAPPID, true);
        msgApi.registerApp(WXAPPID);

        PayReq request = new PayReq();
        // The seven fields are copied unchanged; the sign value is passed as given, not computed
        // here.
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        msgApi.sendReq(request);
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Same as the overload above, except that the SDK object and registration use the bean's
        // own appId, so the registered id and the id in the request always match.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        msgApi.registerApp(weChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        msgApi.sendReq(request);
    }
}
