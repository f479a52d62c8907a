/*
 * Sends WeChat Pay requests and displays their outcome in a dialog-style activity. weChatPay fills
 * a PayReq from a CommonWeChatPayBean, saves the caller's callback in the static field, and sends
 * it. WeChat then starts this activity, which inflates the alert dialog layout and passes the
 * intent to the SDK. onResp first hands every response to the UnifyPayPlugin WeChat listener. For
 * pay responses, it then reports the raw error code and a message to the callback and shows the
 * same text. ok closes the dialog, and onNewIntent reuses the stored IWXAPI.
 */
package com.yb0717.ybkj.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
 * 描述：微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by both weChatPay overloads and read in onResp. A later payment overwrites an
     * earlier caller's callback.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the title view, looked up via com.od.R, and the message view that
        // onResp writes to.
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The API object is kept so that onNewIntent can pass later intents to it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newest intent instead of the original one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Takes one View parameter, matching Android's signature for a layout onClick handler. It just
     * closes the dialog.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, whatever its type, goes to the listener that UnifyPayPlugin keeps for
        // WeChat before the local handling below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only pay responses change the dialog or reach weChatCallback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "支付失败：其他异常。";
            // Error code 0 means success and -2 means cancelled. Any other code, such as -1, falls
            // to the last branch, and the callback gets "...errCode:=-1". The callback receives
            // the SDK code unchanged.
            if (resp.errCode == 0) {
                result = "支付成功。";
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
            }
            // The dialog shows the callback's text without the appended error code.
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     * @param payCallback 外部形参声明接口对象 方法内实参赋值
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback payCallback){
        // The appId parameter creates and registers the API, but req.appId comes from the bean.
        // The overload below uses bean.appId for both.
        weChatCallback = payCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final PayReq req = new PayReq();
        // The request fields are copied one-to-one from the bean, which must already hold the
        // complete order.
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback payCallback){
        weChatCallback = payCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        final PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
