/*
 * Shows the outcome of a WeChat payment on a dialog-styled screen and lets callers start a
 * payment. A weChatPay overload stores the caller's callback in the static weChatCallback field,
 * builds a PayReq from the prepared bean and sends it. WeChat then opens this activity, onCreate
 * or onNewIntent passes the intent to the SDK, and onResp reports the result to the callback and
 * shows matching text. The screen stays open until ok is called.
 */
package com.alrara.tp.wxapi;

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

    public static WeChatCallback weChatCallback;

    /**
     * Created in onCreate and reused by onNewIntent, which only runs on an instance that has
     * already been created.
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
        // Storing the new intent first keeps getIntent() consistent with the result handled next
        // when a running instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Closes the result screen, which onResp leaves open after showing the message.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; other types leave the text unchanged and skip the
        // callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as the cancel text, so the errCode -2 branch needs no assignment of its own.
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                // The callback receives WeChat's own errCode, not a remapped value; for example,
                // errCode -1 reaches the last branch and passes -1 with that code appended to the
                // text.
                weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean weChatBean, WeChatCallback pweChatCallback) {
        weChatCallback = pweChatCallback;
        // Registers under wxAppId, while the request's appId comes from the bean; the other
        // overload uses the bean's appId for both.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        PayReq request = new PayReq();
        // Every field of the request is copied from the bean as is; nothing is computed or checked
        // here.
        request.appId = weChatBean.appId;
        request.partnerId = weChatBean.partnerId;
        request.prepayId = weChatBean.prepayId;
        request.packageValue = weChatBean.packageValue;
        request.nonceStr = weChatBean.nonceStr;
        request.timeStamp = weChatBean.timeStamp;
        request.sign = weChatBean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean weChatBean,WeChatCallback pweChatCallback) {
        weChatCallback = pweChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatBean.appId, true);
        api.registerApp(weChatBean.appId);
        PayReq request = new PayReq();
        request.appId = weChatBean.appId;
        request.partnerId = weChatBean.partnerId;
        request.prepayId = weChatBean.prepayId;
        request.packageValue = weChatBean.packageValue;
        request.nonceStr = weChatBean.nonceStr;
        request.timeStamp = weChatBean.timeStamp;
        request.sign = weChatBean.sign;
        api.sendReq(request);
    }


}
