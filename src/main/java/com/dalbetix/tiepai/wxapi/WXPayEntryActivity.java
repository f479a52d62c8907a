/*
 * Sends WeChat Pay requests and shows their outcome in a dialog-style activity. weChatPay copies
 * the order fields of a CommonWeChatPayBean into a PayReq, stores the caller's callback in a
 * static field and sends the request. When this activity is started or given a new intent carrying
 * WeChat's result, the SDK decodes it and calls onResp. That method passes the result code and a
 * message to the stored callback and writes a message into the dialog; ok then closes the
 * activity.
 */
package com.dalbetix.tiepai.wxapi;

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

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses an alert dialog layout; the title view id comes from com.od.R while the message
        // view id comes from the app's own R class.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        //创建IWXAPI并处理微信回调
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new result intent; handling it here lets a result
        // delivered to an existing instance still reach onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq baseReq) {

    }

    /**
     * 支付结果回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only payment results are handled; other response types leave the dialog text unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The default text is the cancel message, so the -2 branch changes only the callback.
            // Codes pass through as they are: 0 means success, -2 cancel, and any other code is
            // appended to the message, e.g. -1 gives a text ending in errCode:=-1. Each callback
            // call is skipped when no callback is stored.
            String msg = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付成功。");
                msg = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:=" + baseResp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Static so that the activity instance WeChat's result starts can reach the callback stored by
     * weChatPay; a later payment call replaces it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * @param wx_appid   wx_appid
     * @param weChatPayBean （微信支付对象）
     */
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean weChatPayBean, WeChatCallback back) {
        // Registers under wx_appid while the PayReq carries the bean's appId; the caller supplies
        // both values separately.
        weChatCallback = back;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;// 微信支付分配的商户号
        req.prepayId = weChatPayBean.prepayId;// 预支付订单号
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr; // 随机字符串
        req.timeStamp = weChatPayBean.timeStamp;  // 时间戳
        req.sign = weChatPayBean.sign; // 签名
        api.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback back) {
        weChatCallback = back;
        // Same steps as the overload above, except that the bean's appId is used both for
        // registration and in the request.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;// 微信支付分配的商户号
        req.prepayId = weChatPayBean.prepayId;// 预支付订单号
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr; // 随机字符串
        req.timeStamp = weChatPayBean.timeStamp;  // 时间戳
        req.sign = weChatPayBean.sign; // 签名
        api.sendReq(req);
    }

}
