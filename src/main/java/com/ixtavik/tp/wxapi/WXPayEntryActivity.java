/*
 * Sends WeChat payment requests and shows their outcome on a dialog-style screen while reporting
 * it to a stored callback. Either weChatPay overload stores the callback in the shared static
 * field, copies the order fields from a CommonWeChatPayBean into a PayReq and sends it; one takes
 * the app id as an argument, the other reads it from the bean. WeChat then starts this activity,
 * which builds its own API from the resource app id and passes the intent to handleIntent, ending
 * in onResp. onResp acts on pay responses alone, forwarding the raw error code with a message and
 * writing a shorter message into the dialog.
 */
package com.ixtavik.tp.wxapi;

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
 * 微信支付 单独分出一个类
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Message view of the alert layout; onResp writes the result text into it.
     */
    private TextView tvMsg;
    /**
     * Kept as a field so onNewIntent can reuse the same API object for a later intent.
     */
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay before each request; onResp skips it when no callback is stored, so a pay
     * result with no stored callback only updates the dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from a different R class than the layout and the message view.
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Views are bound first because handleIntent can reach onResp, which writes into tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; handleIntent then delivers
        // that pay result to onResp on this same instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler from the layout; it only closes the screen.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result;
        // Responses of other types leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback gets the raw error code, for example -2 for a cancel, not a mapped
            // status; for other failures its text carries the code while the dialog text does not.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                result = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                result = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                result = "支付失败：其他异常。";
            }
            // The screen stays open after a result and closes through ok().
            tvMsg.setText(result);
        }
    }

    /***
     * 微信支付
     *
     * @param appId        微信appId
     * @param wxPayBean    微信支付参数
     * @param weChatResult 支付返回
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPayBean, WeChatCallback weChatResult) {
        // The passed app id creates and registers the API, while the PayReq's appId is taken from
        // the bean.
        weChatCallback = weChatResult;
        IWXAPI mApi = WXAPIFactory.createWXAPI(context, appId, true);
        mApi.registerApp(appId);
        PayReq requestBean = new PayReq();
        requestBean.appId = wxPayBean.appId;//微信应用appid
        requestBean.partnerId = wxPayBean.partnerId;//微信商户号
        requestBean.prepayId = wxPayBean.prepayId;//预支付码
        requestBean.packageValue = wxPayBean.packageValue;
        requestBean.nonceStr = wxPayBean.nonceStr;//随机字符串
        requestBean.timeStamp = wxPayBean.timeStamp;//时间戳
        requestBean.sign = wxPayBean.sign;//签名
        mApi.sendReq(requestBean);
    }

    /***
     * 微信支付
     *
     * @param wxPayBean 微信支付参数
     * @param weChatResult 支付返回
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback weChatResult) {
        // Works like the overload above, except the bean's appId also creates and registers the
        // API.
        weChatCallback = weChatResult;
        IWXAPI mApi = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
        mApi.registerApp(wxPayBean.appId);
        PayReq requestBean = new PayReq();
        requestBean.appId = wxPayBean.appId;//微信应用appid
        requestBean.partnerId = wxPayBean.partnerId;//微信商户号
        requestBean.prepayId = wxPayBean.prepayId;//预支付码
        requestBean.packageValue = wxPayBean.packageValue;
        requestBean.nonceStr = wxPayBean.nonceStr;//随机字符串
        requestBean.timeStamp = wxPayBean.timeStamp;//时间戳
        requestBean.sign = wxPayBean.sign;//签名
        mApi.sendReq(requestBean);
    }

}
