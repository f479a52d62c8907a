/*
 * Starts WeChat payments and shows each result on a small dialog-style screen. weChatPay stores a
 * static WeChatCallback and sends a PayReq filled from a CommonWeChatPayBean. WeChat then delivers
 * the result to this activity, through onCreate or, for an existing instance, onNewIntent, and
 * both pass the intent to handleIntent. onResp first gives every response to the UnifyPayPlugin WX
 * listener. For type-5 responses it then reports the errCode and a message to the callback and
 * shows the message. The screen stays open until ok is called.
 */
package com.melnedex.jhl.wxapi;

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
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");

        // tvMsg is looked up before handleIntent because onResp, reached through that call, writes
        // the result text into it.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result. handleIntent runs again so a result
        // sent to the existing instance is still processed.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }


    /**
     * Closes the result screen; the View parameter lets a layout click attribute point at this
     * method.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response goes to the plugin listener, whatever its type, before the type check
        // below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        if (resp.getType() == 5) {
            String payText;
            // The callback gets the raw errCode, not a mapped one. For errCode -1 it receives (-1,
            // "支付失败：其他异常。errCode:=-1"), while the screen shows the text without the code.
            if (resp.errCode == 0) {
                payText ="支付成功。";
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                payText ="支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                payText = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // The activity is not finished here, so the message stays visible.
            tvMsg.setText(payText);
        }

    }

    /**
     * 调起支付
     * @param context 上下文
     * @param AppId  appId
     * @param beanWeChatPay 微信支付参数bean
     * @param mCallback 支付结果回调
     */
    public static void weChatPay(Context context, String AppId, CommonWeChatPayBean beanWeChatPay, WeChatCallback mCallback) {
        weChatCallback = mCallback;
        // The AppId argument creates and registers the API, while req.appId comes from the bean;
        // the two are set independently.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId, true);
        api.registerApp(AppId);
        PayReq req = new PayReq();
        req.appId = beanWeChatPay.appId;
        req.partnerId = beanWeChatPay.partnerId;
        req.prepayId = beanWeChatPay.prepayId;
        req.packageValue = beanWeChatPay.packageValue;
        req.nonceStr = beanWeChatPay.nonceStr;
        req.timeStamp = beanWeChatPay.timeStamp;
        req.sign = beanWeChatPay.sign;
        api.sendReq(req);
    }

    /**
     * 调起支付
     * @param context 上下文
     * @param beanWeChatPay 微信支付参数bean
     * @param mCallback 支付结果回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean beanWeChatPay, WeChatCallback mCallback) {
        weChatCallback = mCallback;
        // This builds the same request as the overload above, but the bean's appId creates and
        // registers the API and also fills the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, beanWeChatPay.appId, true);
        api.registerApp(beanWeChatPay.appId);
        PayReq req = new PayReq();
        req.appId = beanWeChatPay.appId;
        req.partnerId = beanWeChatPay.partnerId;
        req.prepayId = beanWeChatPay.prepayId;
        req.packageValue = beanWeChatPay.packageValue;
        req.nonceStr = beanWeChatPay.nonceStr;
        req.timeStamp = beanWeChatPay.timeStamp;
        req.sign = beanWeChatPay.sign;
        api.sendReq(req);
    }

}
