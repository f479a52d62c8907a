/*
 * Launches WeChat Pay from a CommonWeChatPayBean and displays the outcome in a dialog layout when
 * WeChat opens this activity. weChatPay saves the caller's callback in the static weChatCallback
 * field and sends a PayReq. onCreate, or onNewIntent for a reused instance, passes WeChat's intent
 * to the SDK, which calls onResp. onResp sends the SDK error code and a message to the callback
 * and shows the same message in tvMsg.
 */
package com.lorrivel.tiepai.wxapi;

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
     * Static so the activity WeChat launches reaches the callback from weChatPay. Each weChatPay
     * call overwrites it.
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
        // Updating the stored intent keeps getIntent consistent with the result being handled.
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
        // Non-pay responses are ignored: tvMsg keeps its text and no callback runs.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                // back is called with no null check, so weChatPay must have stored a callback
                // before any pay response arrives. The code passed is the SDK's own, for example 0
                // on success.
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context mContext, String weChatAppId, CommonWeChatPayBean resultBean, WeChatCallback wccCallBack) {
        weChatCallback = wccCallBack;
        // Creates and registers with the caller's id, while the request's appId comes from the
        // bean. The overload below takes both from the bean.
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
