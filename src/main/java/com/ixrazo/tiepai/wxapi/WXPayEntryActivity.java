/*
 * Sends WeChat Pay requests built from a CommonWeChatPayBean and shows the result when WeChat
 * opens this activity. weChatPay stores the caller's callback in the static weChatCallback field,
 * registers the app id and sends a PayReq. WeChat then starts this activity. Its onCreate, or
 * onNewIntent when the instance is reused, passes the intent to the SDK, which calls onResp.
 * onResp forwards the raw error code and a message to the callback and writes the message into the
 * dialog's text view.
 */
package com.ixrazo.tiepai.wxapi;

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

    /**
     * This is static so that the instance WeChat launches can reach the callback set by weChatPay.
     * Each weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest payment result before the SDK parses
        // it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);

    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Any other response type leaves tvMsg unchanged and calls
        // no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                // Unlike WXEntryActivity's 1/2/3 scheme, the SDK code is forwarded as is, so
                // success arrives as 0 and a user cancel as -2.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context mContext, String weChatAppId, CommonWeChatPayBean resultBean, WeChatCallback wccCallBack) {
        weChatCallback = wccCallBack;
        // The given id creates and registers the API, while request.appId still comes from the
        // bean. The overload below uses the bean's appId for both.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, weChatAppId, true);
        wxapi.registerApp(weChatAppId);
        PayReq request = new PayReq();
        request.appId = resultBean.appId;
        request.partnerId = resultBean.partnerId;
        request.prepayId = resultBean.prepayId;
        request.packageValue = resultBean.packageValue;
        request.nonceStr = resultBean.nonceStr;
        request.timeStamp = resultBean.timeStamp;
        request.sign = resultBean.sign;
        wxapi.sendReq(request);
    }

    public static void weChatPay(Context mContext, CommonWeChatPayBean resultBean, WeChatCallback wccCallBack) {
        weChatCallback = wccCallBack;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, resultBean.appId, true);
        wxapi.registerApp(resultBean.appId);
        PayReq request = new PayReq();
        request.appId = resultBean.appId;
        request.partnerId = resultBean.partnerId;
        request.prepayId = resultBean.prepayId;
        request.packageValue = resultBean.packageValue;
        request.nonceStr = resultBean.nonceStr;
        request.timeStamp = resultBean.timeStamp;
        request.sign = resultBean.sign;
        wxapi.sendReq(request);
    }

}
