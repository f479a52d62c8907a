/*
 * Starts WeChat Pay and displays the result in a small dialog activity. Each weChatPay overload
 * stores the caller's callback statically, fills a PayReq from the prepaid order bean and sends
 * it. WeChat then starts this activity, or delivers a new intent to it, and the SDK parses the
 * intent and calls onResp. For pay responses onResp passes the raw error code and a message to the
 * callback if one is set, and writes a shorter message into the dialog, which closes when ok runs.
 */
package com.fenvotro.tiepai.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Static and replaced by every weChatPay call; onResp skips it when unset, e.g. for a result
     * arriving after process restart with no call made.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog layout provides the title and message views; the title id comes from another
        // package's R class.
        setContentView(R.layout.alert_dialog);
        TextView titleTv = (TextView) findViewById(com.od.R.id.title);
        titleTv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the resource app id, which need not equal the id registered by the first weChatPay
        // overload.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent keeps getIntent current when the activity receives a second result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * One View parameter matches Android's signature for an XML onClick handler; it dismisses the
     * dialog.
     */
    public void ok(View view) {
        finish();
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // 微信支付回调
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled; anything else leaves the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String payResultSuccess = "支付成功。";
            String payResultCancel = "支付失败：您取消了当前支付。";
            String payResultOther = "支付失败：其他异常。";
            // 获取错误码：
            // 该错误码并不是后台返回的，而是携带在微信客户端返回给SDK的结果中。
            //0：发送成功，用户同意；-2：发送取消，用户取消；-4：发送被拒绝，用户拒绝。
            String resultStr = "";// -1异常，-2:用户取消 ，-4：用户不同意
            // The raw code goes to the callback: 0 success, -2 cancel, anything else, e.g. -1,
            // yields "支付失败：其他异常。errCode:=-1", while the dialog shows the message without the code.
            if (resp.errCode == 0) {
                // 支付成功
                if (weChatCallback != null) weChatCallback.back(resp.errCode, payResultSuccess);
                resultStr = payResultSuccess;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, payResultCancel);
                resultStr = payResultCancel;
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, payResultOther + "errCode:=" + resp.errCode);
                resultStr = payResultOther;
            }
            // The dialog is updated even when no callback is stored.
            tvMsg.setText(resultStr);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param prepayWeChatId 微信支付配置ID
     * @param weChatPayBean
     * @param weChatCallback 微信支付回调
     */
    public static void weChatPay(Context context, String prepayWeChatId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The SDK instance and registration use prepayWeChatId, while PayReq.appId comes from the
        // bean.
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, prepayWeChatId, true);
        wxapi.registerApp(prepayWeChatId);

        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        // The fields are copied unchanged, because sign was computed over them and WeChat refuses
        // a request whose sign does not match.
        request.sign = weChatPayBean.sign;
        wxapi.sendReq(request);
    }


    // 执行支付
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Identical to the overload above except that the bean's appId is also used for
        // createWXAPI and registerApp.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        wxapi.registerApp(weChatPayBean.appId);
        final PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        wxapi.sendReq(request);
    }


}
