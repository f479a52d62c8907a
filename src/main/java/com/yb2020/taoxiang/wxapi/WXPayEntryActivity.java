/*
 * Sends a WeChat Pay request built from a payment bean and shows the result when WeChat returns to
 * this activity. weChatPay stores the callback in the shared static field, copies the bean into a
 * PayReq and sends it. WeChat's reply reaches onResp through handleIntent: from onCreate for a new
 * instance, or from onNewIntent for one that is already running. onResp ignores replies that are
 * not payments, passes the SDK error code and a message to the callback, and writes the message
 * into the dialog. The dialog stays open until ok is called.
 */
package com.yb2020.taoxiang.wxapi;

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
    
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * This is a single static slot shared by both weChatPay overloads, so the latest call replaces
     * any pending callback. If it is null, onResp only shows the result on screen.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tvMsg has to be looked up before handleIntent runs, because onResp writes into it.
        setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest reply, and handleIntent processes that
        // reply on this same instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The only place this activity closes itself. onResp leaves the dialog showing.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Any reply that is not a payment returns early and leaves the message text unchanged.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        String resultStr;
        // The callback receives the raw SDK errCode, not the 1/2/3 codes WXEntryActivity uses: 0
        // for success and -2 for cancel. For errCode -1, the callback gets the other-failure text
        // with "errCode:=-1" appended, while the screen shows the text without the code.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            resultStr = "支付成功。";
            if (weChatCallback != null) weChatCallback.back(resp.errCode, resultStr);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            resultStr = "支付失败：您取消了当前支付。";
            if (weChatCallback != null) weChatCallback.back(resp.errCode, resultStr);
        } else {
            resultStr = "支付失败：其他异常。";
            if (weChatCallback != null) weChatCallback.back(resp.errCode, resultStr+"errCode:=" + resp.errCode);
        }
        tvMsg.setText(resultStr);
    }

    /**
     * appId creates and registers the API here, while req.appId is taken from the bean. The seven
     * request fields are copied one by one from the bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payReq, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payReq.appId;
        req.partnerId = payReq.partnerId;
        req.prepayId = payReq.prepayId;
        req.packageValue = payReq.packageValue;
        req.nonceStr = payReq.nonceStr;
        req.timeStamp = payReq.timeStamp;
        req.sign = payReq.sign;
        api.sendReq(req);
    }

    /**
     * Works like the overload above, except that the bean's own appId creates and registers the
     * API, so one id is used throughout.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payReq, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payReq.appId, true);
        api.registerApp(payReq.appId);
        PayReq req = new PayReq();
        req.appId = payReq.appId;
        req.partnerId = payReq.partnerId;
        req.prepayId = payReq.prepayId;
        req.packageValue = payReq.packageValue;
        req.nonceStr = payReq.nonceStr;
        req.timeStamp = payReq.timeStamp;
        req.sign = payReq.sign;
        api.sendReq(req);
    }
}
