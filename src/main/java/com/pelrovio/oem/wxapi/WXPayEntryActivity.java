/*
 * Starts a WeChat payment from a filled CommonWeChatPayBean and reports its result both on screen
 * and to a WeChatCallback. Each weChatPay overload stores the callback statically, copies the bean
 * into a PayReq and sends it. WeChat then launches this activity, whose onCreate or onNewIntent
 * feeds the intent to the SDK, which calls onResp. onResp passes the unmapped error code with a
 * message to the callback and sets the dialog text, and the user closes the dialog through ok.
 */
package com.pelrovio.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R, while the layout and alert_message ids come from this
        // app's R.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps a reused instance current: setIntent replaces the stored intent, and handleIntent
        // delivers the new result to onResp.
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * This is the only call to finish in this activity. The View-only signature matches an XML
     * onClick handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Any other response type is ignored, with no callback and no text change. The message
        // starts as the cancel text.
        if (resp.getType() == 5) {
            String msg = "支付失败：您取消了当前支付。";
            // The errCode is passed through unchanged. 0 gives the success text, and -2 reuses the
            // cancel text. Any other value, for example -1, reports the generic failure text with
            // "errCode:=-1" appended, but the dialog shows only the plain failure text.
            switch (resp.errCode) {
                case 0:
                    msg = "支付成功。";
                    weChatCallback.back(resp.errCode, msg);
                    break;
                case -2:
                    weChatCallback.back(resp.errCode, msg);
                    break;
                default:
                    msg = "支付失败：其他异常。";
                    weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 发起微信支付请求
     *
     * @param context       上下文
     * @param appId         微信开发平台的appid
     * @param wxPayInfoBean 微信支付信息bean
     * @param callback      回调函数
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPayInfoBean, WeChatCallback callback) {
        weChatCallback = callback;
        // appId here is used only to create and register the API. The request's own appId is
        // copied from the bean.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = wxPayInfoBean.appId;
        req.partnerId = wxPayInfoBean.partnerId;
        req.prepayId = wxPayInfoBean.prepayId;
        req.packageValue = wxPayInfoBean.packageValue;
        req.nonceStr = wxPayInfoBean.nonceStr;
        req.timeStamp = wxPayInfoBean.timeStamp;
        req.sign = wxPayInfoBean.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * 发起微信支付请求，appid取自支付信息bean
     *
     * @param context       上下文
     * @param wxPayInfoBean 微信支付信息bean
     * @param callback      回调函数
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayInfoBean, WeChatCallback callback) {
        weChatCallback = callback;
        // The bean's appId serves both for registration and for the PayReq.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wxPayInfoBean.appId, true);
        mIWXAPI.registerApp(wxPayInfoBean.appId);
        PayReq req = new PayReq();
        req.appId = wxPayInfoBean.appId;
        req.partnerId = wxPayInfoBean.partnerId;
        req.prepayId = wxPayInfoBean.prepayId;
        req.packageValue = wxPayInfoBean.packageValue;
        req.nonceStr = wxPayInfoBean.nonceStr;
        req.timeStamp = wxPayInfoBean.timeStamp;
        req.sign = wxPayInfoBean.sign;
        mIWXAPI.sendReq(req);
    }

}
