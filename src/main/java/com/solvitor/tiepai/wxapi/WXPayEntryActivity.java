/*
 * Sends WeChat payment requests and shows their results in a dialog-styled activity, handing each
 * result to a statically stored callback. weChatPay stores the caller's callback, fills a PayReq
 * from the bean and sends it. When the WeChat client returns, onCreate or onNewIntent passes the
 * intent to the IWXAPI, which calls onResp. onResp reports the code and a message to the callback,
 * if one is set, and writes the message into the dialog, which stays open until ok closes it.
 */
package com.solvitor.tiepai.wxapi;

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
 * 微信支付
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate from the app id resource and reused by onNewIntent, so later result
     * intents go through the same instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * Bound in onCreate and written only by onResp; it holds the dialog's message line.
     */
    private TextView tvMsg;
    /**
     * Assigned by weChatPay; onResp calls it for every pay response while it is set.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);

        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // handleIntent comes last, after tvMsg is bound, because onResp writes to tvMsg when it
        // gets a pay result.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the latest result rather than the
        // intent that first started the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 关闭支付结果页面
     */
    public void ok(View view) {
        // onResp never finishes the activity, so the result stays on screen until this runs.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        //微信返回类型是5说明是微信返回的支付数据
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //支付成功
            if (resp.errCode == 0) {
                //支付成功之后的回调
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                // For errCode 0 the callback gets (0, "支付成功。") and the dialog shows the same text;
                // a response of any type other than pay changes nothing.
                tvMsg.setText("支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                //支付取消
                tvMsg.setText("支付失败：您取消了当前支付。");
            } else {
                //其他异常情况
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                // The dialog drops the code that the callback gets: errCode -1 sends
                // "支付失败：其他异常。errCode:=-1" to the callback but shows only "支付失败：其他异常。".
                tvMsg.setText("支付失败：其他异常。");
            }
        }
    }

    /**
     * 微信支付
     *
     * @param wxPayInfoBean 微信支付预付id等信息
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPayInfoBean, WeChatCallback callback) {
        // Stored before sending so it is in place when the response arrives; it replaces any
        // callback left from an earlier payment.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // This overload creates and registers the api with the given appId, while the request's
        // appId comes from the bean, so the two can differ.
        api.registerApp(appId);
        PayReq req = new PayReq();
        //应用id
        req.appId = wxPayInfoBean.appId;
        //商户号
        req.partnerId = wxPayInfoBean.partnerId;
        //预支付交易会话id
        req.prepayId = wxPayInfoBean.prepayId;
        //扩展字段
        req.packageValue = wxPayInfoBean.packageValue;
        //随机字符串
        req.nonceStr = wxPayInfoBean.nonceStr;
        //时间戳
        req.timeStamp = wxPayInfoBean.timeStamp;
        //签名
        req.sign = wxPayInfoBean.sign;
        //向微信发送请求
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param wxPayInfoBean 微信支付预付id等信息
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayInfoBean, WeChatCallback callback) {
        // Here the bean's appId drives the api instance, the registration and the request alike.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayInfoBean.appId, true);
        api.registerApp(wxPayInfoBean.appId);
        PayReq req = new PayReq();
        //应用id
        req.appId = wxPayInfoBean.appId;
        //商户号
        req.partnerId = wxPayInfoBean.partnerId;
        //预支付交易会话id
        req.prepayId = wxPayInfoBean.prepayId;
        //扩展字段
        req.packageValue = wxPayInfoBean.packageValue;
        //随机字符串
        req.nonceStr = wxPayInfoBean.nonceStr;
        //时间戳
        req.timeStamp = wxPayInfoBean.timeStamp;
        //签名
        req.sign = wxPayInfoBean.sign;
        //向微信发送请求
        api.sendReq(req);
    }
}
