/*
 * Starts WeChat payments and shows their result. weChatPay stores the caller's callback in a
 * static field and sends a PayReq copied from a CommonWeChatPayBean. When WeChat returns, this
 * activity shows a dialog-style layout, passes its intent to the SDK, and gets the result in
 * onResp. onResp acts only on pay responses: it gives the callback, if one is set, the raw error
 * code and a message, then writes that message into the dialog. The dialog stays open until ok is
 * called.
 */
package com.jalrovel.oem.wxapi;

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
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    /**
     * Assigned in onCreate before handleIntent runs, so it is set whenever onResp writes to it.
     */
    private TextView tvMsg;

    /**
     * 微信支付回调
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // The intent is handled only after the views are bound, because onResp writes into tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent. Running handleIntent again
        // lets a result delivered to an existing instance still reach onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the signature Android needs for a click handler declared in XML. It is the only code in
     * this class that closes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String info;
        //支付结果回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback gets the SDK error code itself, not mapped status values: 0 for
            // success, -2 for cancel. Any other code, for example -1, gives the message ending in
            // errCode:=-1.
            if (resp.errCode == 0) {
                info = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                info = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                info = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(info);
        }
    }


    /**
     * 微信支付
     * @param context
     * @param wxAppId  微信app id
     * @param commonWeChatPayBean  微信支付必要数据
     * @param weChatCallback 支付回调
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Static and overwritten by every payment, so a result is delivered only to the latest
        // caller; if it is null, onResp only shows the message.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The API object and registerApp use wxAppId, while req.appId comes from the bean. The
        // overload below uses the bean's appId for all three.
        IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mWXAPI.registerApp(wxAppId);
        // Every PayReq field is copied unchanged from the bean, including sign and prepayId; this
        // method computes none of them.
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mWXAPI.sendReq(req);
    }


    /**
     * 微信支付
     * @param context
     * @param commonWeChatPayBean  微信支付必要数据
     * @param weChatCallback 支付回调
     */
    public static void weChatPay(Context context,  CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Same steps as the overload above, except the app id for createWXAPI and registerApp is
        // read from the bean.
        IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        mWXAPI.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mWXAPI.sendReq(req);
    }

}
