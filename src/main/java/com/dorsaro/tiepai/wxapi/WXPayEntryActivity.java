/*
 * Starts WeChat payments and shows their result. A weChatPay overload stores the caller's
 * WeChatCallback in the static weChatCallback field, registers the app and sends a PayReq built
 * from a CommonWeChatPayBean. WeChat then opens this activity, which hands the intent to the SDK
 * so onResp can pass the raw error code and a message to the callback and show that message in the
 * dialog. The callback is stored before the request is sent, and a later payment replaces it.
 */
package com.dorsaro.tiepai.wxapi;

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
 * 微信支付结果回调类
 */
public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Read by onResp in the instance WeChat opens, so only the most recently stored callback
     * receives a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R and the message id from the app's own R. Both views are
        // looked up in the alert_dialog layout set just above.
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this,
                this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent. handleIntent runs again because
        // a reused instance receives the new payment result here rather than in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the public void name(View) form used by XML onClick handlers. onResp never finishes the
     * activity, so the result stays on screen until this runs.
     */
    public void ok(View v) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-payment responses are ignored, with no callback and no message. The callback gets
        // the SDK code itself: 0 for success, -2 for cancel, and for example -1 reaches the else
        // branch with a message ending in errCode:=-1.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String content = "";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                content = "支付成功。";
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                content = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                content = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(content);
        }
    }

    /**
     * 开始微信支付
     */
    public static void weChatPay(Context mContext, String appID, CommonWeChatPayBean wxpaybean, WeChatCallback weChatC) {
        // Uses appID to create and register the API, while the PayReq's appId still comes from the
        // bean. The seven bean fields are copied unchanged.
        weChatCallback = weChatC;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appID, true);
        api.registerApp(appID);
        PayReq req = new PayReq();

        req.appId = wxpaybean.appId;
        req.partnerId = wxpaybean.partnerId;
        req.prepayId = wxpaybean.prepayId;
        req.packageValue = wxpaybean.packageValue;
        req.nonceStr = wxpaybean.nonceStr;
        req.timeStamp = wxpaybean.timeStamp;
        req.sign = wxpaybean.sign;
        api.sendReq(req);
    }

    /**
     * Same as the other overload, except that the bean's appId is also used to create and register
     * the API.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean wxpaybean, WeChatCallback weChatC) {
        weChatCallback = weChatC;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxpaybean.appId, true);
        api.registerApp(wxpaybean.appId);
        PayReq req = new PayReq();
        req.appId = wxpaybean.appId;
        req.partnerId = wxpaybean.partnerId;
        req.prepayId = wxpaybean.prepayId;
        req.packageValue = wxpaybean.packageValue;
        req.nonceStr = wxpaybean.nonceStr;
        req.timeStamp = wxpaybean.timeStamp;
        req.sign = wxpaybean.sign;
        api.sendReq(req);
    }
}
