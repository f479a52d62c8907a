/*
 * Displays the outcome of a WeChat Pay request on a dialog-style screen and passes it to the
 * caller's callback. A weChatPay overload saves the callback in the shared static field and sends
 * a PayReq filled from the bean. When WeChat opens this activity, onCreate or onNewIntent gives
 * the intent to the SDK, and onResp sets the message text and invokes the callback. The user
 * closes the screen through ok.
 */
package com.rm2020.xsanzhongqiye.wxapi;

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

    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Overwritten by each weChatPay call and null before the first, in which case onResp only
     * shows the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // tvMsg has to be found before handleIntent, because handleIntent can reach onResp, which
        // sets its text.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * For a new intent delivered to a running instance, setIntent updates what getIntent returns,
     * and the SDK object from onCreate processes it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closing happens only here, because onResp keeps the screen up to show the result.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Only a response with getType 5 is handled. Others are logged, and the message view keeps
        // its current text.
        if (resp.getType() == 5) {
            String str;
            // For example, errCode 0 shows the success text, -2 shows the cancel text, and -3
            // shows the generic text, while the callback gets that text plus "errCode:=-3". The
            // callback code is the raw errCode.
            if (resp.errCode == 0) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else if (resp.errCode == -2) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else {
                str = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // The callback is saved ahead of sendReq so that onResp can call it, and the next call
        // overwrites it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The appid argument creates and registers the SDK object, but the PayReq uses bean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        PayReq req = new PayReq();
        //微信的appid
        req.appId = bean.appId;
        //商户号
        req.partnerId = bean.partnerId;
        //预支付订单编号
        req.prepayId = bean.prepayId;
        //扩展字段
        req.packageValue = bean.packageValue;
        //随机字符串
        req.nonceStr = bean.nonceStr;
        //时间戳
        req.timeStamp = bean.timeStamp;
        //签名
        req.sign = bean.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // Here bean.appId drives creation, registration and the request.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        //微信的appid
        req.appId = bean.appId;
        //商户号
        req.partnerId = bean.partnerId;
        //预支付订单编号
        req.prepayId = bean.prepayId;
        //扩展字段
        req.packageValue = bean.packageValue;
        //随机字符串
        req.nonceStr = bean.nonceStr;
        //时间戳
        req.timeStamp = bean.timeStamp;
        //签名
        req.sign = bean.sign;
        api.sendReq(req);
    }


}
