/*
 * Sends a WeChat Pay request and presents its outcome. weChatPay sets the static callback, copies
 * the prepared fields from a CommonWeChatPayBean into a PayReq and sends it. WeChat then launches
 * this activity, which inflates a dialog layout titled with a payment-result heading and routes
 * the intent through the SDK to onResp. onResp passes WeChat's raw error code and a message to the
 * callback when one is set, writes the message into the dialog, and waits for ok to close the
 * screen. onNewIntent relies on the IWXAPI that onCreate created.
 */
package com.pellalor.tiepai.wxapi;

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
    /**
     * Static and overwritten by each weChatPay call; a pay reply that arrives while it is null is
     * only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Stored so onNewIntent can handle later intents. It is created without the signature flag
        // that weChatPay passes.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent instead of the original one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Accepts a View so it can act as a click handler. It is the only way this screen closes.
     */
    public void ok(View view) {
        finish();
    }

    // 微信返回支付结果后回调此方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only type-5 replies are acted on. Others are logged, and the dialog keeps its layout
        // text.
        if (resp.getType() == 5) {
            String errorStr = "支付失败：您取消了当前支付。";
            // For example, errCode 0 sends the success text, -2 the cancel text, and -1 the
            // failure text plus "errCode:=-1" to the callback, while the dialog shows the failure
            // text without the code.
            if (resp.errCode == 0) {
                errorStr = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errorStr);
            } else if (resp.errCode == -2) {
                errorStr = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errorStr);
            } else {
                errorStr = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // The dialog is updated in every type-5 branch, even when no callback is set.
            tvMsg.setText(errorStr);
        }
    }

    /**
     * Creates and registers the API under the appId argument, while the request carries
     * bean.appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;  // 微信开放平台审核通过的应用APPID
        request.partnerId = bean.partnerId;  // 微信支付分配的商户号
        request.prepayId = bean.prepayId;  // 微信返回的支付交易会话ID
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;  // 随机字符串，不长于32位。
        request.timeStamp = bean.timeStamp;  // 时间戳
        request.sign = bean.sign;  // 商家根据财付通文档填写的数据和签名
        mIWXAPI.sendReq(request);
    }

    /**
     * Takes the app id from the bean for both API setup and the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, bean.appId, true);
        mIWXAPI.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;  // 微信开放平台审核通过的应用APPID
        request.partnerId = bean.partnerId;  // 微信支付分配的商户号
        request.prepayId = bean.prepayId;  // 微信返回的支付交易会话ID
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;  // 随机字符串，不长于32位。
        request.timeStamp = bean.timeStamp;  // 时间戳
        request.sign = bean.sign;  // 商家根据财付通文档填写的数据和签名
        mIWXAPI.sendReq(request);
    }
}
