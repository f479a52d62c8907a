/*
 * Shows the outcome of a WeChat payment in a dialog-style screen and reports it to a
 * caller-supplied callback. A weChatPay overload stores the callback in a static field and sends a
 * PayReq filled from a CommonWeChatPayBean. WeChat then opens this activity, and onCreate, or
 * onNewIntent for an existing instance, hands the intent to the SDK, which calls onResp. onResp
 * passes the raw errCode and a message to the callback and sets the dialog text; the screen stays
 * open until ok closes it.
 */
package com.evledor.tiepai.wxapi;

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
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay; onResp skips it when null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("\u652f\u4ed8\u7ed3\u679c");
        // Must be looked up before handleIntent runs below, because onResp writes the result into
        // it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest result rather than the intent the activity was
        // created with.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with a View parameter so a layout can bind it as a click handler. It is the only
     * place this screen finishes.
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Defaults to the cancel text, so the errCode -2 branch only has to notify the
            // callback. Non-payment responses are only logged and leave the text alone.
            String value = "\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002";

            //-2  用户取消。IOS : 用户点击取消并返回
            // -1  普通错误; 发送失败,主要由于微信的config设置不正确,或者config里没有正确传递相应字段的参数导致
            // 0    成功，展示成功页面
            // -3 发送失败
            // -4 授权失败
            // -5 微信不支持
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "\u652f\u4ed8\u6210\u529f\u3002");
                value = "\u652f\u4ed8\u6210\u529f\u3002";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002");
            } else {
                // The raw errCode is forwarded, not a mapped status. For errCode -1 the callback
                // message ends with errCode:=-1, while the screen shows the text without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002errCode:=" + resp.errCode);
                value = "\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002";
            }
            tvMsg.setText(value);
        }

    }


    /**
     * appId is used only to create and register the API. PayReq.appId, sign and the other fields
     * are copied from the bean unchanged and are not checked here.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = weChatBean.appId;
        req.partnerId = weChatBean.partnerId;
        req.prepayId = weChatBean.prepayId;
        req.packageValue = weChatBean.packageValue;
        req.nonceStr = weChatBean.nonceStr;
        req.timeStamp = weChatBean.timeStamp;
        req.sign = weChatBean.sign;
        api.sendReq(req);

    }

    /**
     * Same flow, but the bean's appId also creates and registers the API.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatBean.appId, true);
        api.registerApp(weChatBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatBean.appId;
        req.partnerId = weChatBean.partnerId;
        req.prepayId = weChatBean.prepayId;
        req.packageValue = weChatBean.packageValue;
        req.nonceStr = weChatBean.nonceStr;
        req.timeStamp = weChatBean.timeStamp;
        req.sign = weChatBean.sign;
        api.sendReq(req);

    }
}
