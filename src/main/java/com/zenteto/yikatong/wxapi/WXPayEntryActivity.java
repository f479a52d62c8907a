/*
 * Starts WeChat payments through static helpers and shows the result on a dialog-style screen when
 * WeChat comes back to the app. A weChatPay call saves the caller's callback in the static field,
 * fills a PayReq from CommonWeChatPayBean and sends it. WeChat then opens this activity; onCreate
 * or onNewIntent hands the intent to the SDK, and onResp sends the outcome to the callback and the
 * message view. The screen stays until ok is called.
 */
package com.zenteto.yikatong.wxapi;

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

    /**
     * One field serves every payment; each weChatPay call overwrites it, and onResp skips the
     * callback while it is null.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;
    /**
     * Stored so onNewIntent can reuse the API made in onCreate.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Placed after the view lookups because onResp writes into tvMsg.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent updates getIntent, and handleIntent processes a result sent to an instance
        // that is already open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the (View) parameter matches a click handler.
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
        // Non-payment responses are ignored and the message view stays unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                // The callback receives WeChat's errCode unchanged (0 for success, -2 for cancel),
                // unlike the 1/2/3 codes of the login flow.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // Other codes append the number to the callback text: errCode -1 gives
                // "支付失败：其他异常。errCode:=-1", while the screen shows the message alone.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + ("errCode:=" + resp.errCode));
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWxPayInfo, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // wxAppId is registered here, while the request's appId comes from the bean; the two can
        // differ.
        wxApi.registerApp(wxAppId);
        PayReq request = new PayReq();
        // The bean's fields go into the request unchanged and unchecked.
        request.appId = commonWxPayInfo.appId;//你的微信appid
        request.partnerId = commonWxPayInfo.partnerId;//商户号
        request.prepayId = commonWxPayInfo.prepayId;//预支付交易会话ID
        request.packageValue = commonWxPayInfo.packageValue;//扩展字段
        request.nonceStr = commonWxPayInfo.nonceStr;//随机字符串
        request.timeStamp = commonWxPayInfo.timeStamp;//时间戳
        request.sign = commonWxPayInfo.sign;//签名
        wxApi.sendReq(request);//发送调起微信的请求

    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWxPayInfo, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The bean's appId is used for creating and registering the API and in the request.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, commonWxPayInfo.appId, true);
        wxApi.registerApp(commonWxPayInfo.appId);
        PayReq request = new PayReq();
        request.appId = commonWxPayInfo.appId;//你的微信appid
        request.partnerId = commonWxPayInfo.partnerId;//商户号
        request.prepayId = commonWxPayInfo.prepayId;//预支付交易会话ID
        request.packageValue = commonWxPayInfo.packageValue;//扩展字段
        request.nonceStr = commonWxPayInfo.nonceStr;//随机字符串
        request.timeStamp = commonWxPayInfo.timeStamp;//时间戳
        request.sign = commonWxPayInfo.sign;//签名
        wxApi.sendReq(request);//发送调起微信的请求

    }

}
