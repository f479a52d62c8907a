/*
 * Sends WeChat Pay requests and shows their outcome. weChatPay stores the caller's callback in the
 * static field, fills a PayReq from the pay bean and sends it. The result arrives in this
 * activity, which inflates a dialog layout and passes its intent through the API to onResp, or
 * through onNewIntent when the instance already exists. onResp gives the raw result code and a
 * message to the callback and writes a short result on screen. The user then closes the screen
 * through ok.
 */
package com.zaldavik.tiepai.wxapi;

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
 * 描    述：微信支付回调
 **/
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, which depends on onCreate having run first.
     */
    private IWXAPI mIWXAPI;
    /**
     * The view that onResp fills with the payment result text.
     */
    private TextView tvMsg;
    /**
     * Static because the result is delivered to a fresh instance of this activity. The last
     * weChatPay call overwrites it, and onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent before it is handed to the API.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; onResp never finishes the activity on its own.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled. Other types leave the message view unchanged and the
        // activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Defaults to the cancel text, which stays on screen for errCode -2 because that
            // branch does not reassign it.
            String result = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                result = "支付成功。";
            } else if (resp.errCode == -2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                // The callback sees the raw code. For example, errCode -1 yields
                // "支付失败：其他异常。errCode:=-1" there, while the screen shows "支付失败：其他异常。".
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Registers and sends with wid, while the request's appId is taken from the bean, so the two
     * ids can differ.
     */
    public static void weChatPay(Context context, String wid, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wid, true);
        wxapi.registerApp(wid);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        wxapi.sendReq(req);
    }

    /**
     * Uses the bean's appId both for registration and inside the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        wxapi.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        wxapi.sendReq(req);
    }

}
