/*
 * Sends WeChat Pay requests and shows the payment result in a dialog-style activity. weChatPay
 * stores a static WeChatCallback and sends a PayReq built from a CommonWeChatPayBean. WeChat then
 * opens this activity, and onCreate or onNewIntent passes the intent to the SDK. onResp gives the
 * callback WeChat's raw error code with a message and shows a short text on screen. The activity
 * stays open until ok runs.
 */
package com.garlenix.tp.wxapi;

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

    private TextView tvMsg;
    private IWXAPI mIWXAPI;

    /**
     * Set by either weChatPay overload and read in onResp. Each payment request replaces the
     * previous callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // tvMsg is assigned before this call because onResp writes the result into it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current. Handling it here lets an instance
        // that is already open process a later payment result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 确定按钮
     *
     * @param view 布局的view
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq arg0) {
    }

    // 支付结果的回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // 支付反馈
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tipsStr = "";
            switch (resp.errCode) {
                // The callback receives WeChat's own error code rather than a remapped status, so
                // zero means success.
                case 0:
                    tipsStr = "支付成功。";
                    if (weChatCallback != null) {
                        weChatCallback.back(resp.errCode,tipsStr);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    tipsStr = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) {
                        weChatCallback.back(resp.errCode,tipsStr);
                    }
                    break;
                default:
                    if (weChatCallback != null) {
                        // tipsStr is still empty here. For errCode -1 the callback gets
                        // "支付失败：其他异常。errCode:=-1", while the dialog then shows the shorter text
                        // without the code.
                        weChatCallback.back(resp.errCode, tipsStr + "支付失败：其他异常。errCode:=" + resp.errCode);
                    }
                    tipsStr = "支付失败：其他异常。";
                    break;
            }

            tvMsg.setText(tipsStr);
        }
    }

    /**
     * 微信支付
     *
     * @param activity       上下文
     * @param AppID          你在微信申请的APPID
     * @param payBean        支付参数bean
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context activity, String AppID, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // 实例化微信api
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, AppID, true);
        iwxapi.registerApp(AppID);

        // Every field is copied unchanged from the bean. Nothing here computes the prepay id or
        // signature, so the bean must already carry them for exactly these values.
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        iwxapi.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param activity       上下文
     * @param payBean        支付参数bean（appid需从该bean获取）
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // 实例化微信api
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, payBean.appId, true);
        iwxapi.registerApp(payBean.appId);

        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        iwxapi.sendReq(req);
    }
}
