/*
 * Displays the outcome of a WeChat payment on a dialog-style screen and hands it to a
 * WeChatCallback. weChatPay saves the callback statically, registers the app id and sends a PayReq
 * filled from the bean. WeChat then launches this activity; onCreate, or onNewIntent for a running
 * instance, gives the intent to the SDK, which calls onResp. The screen remains until ok is
 * invoked.
 */
package com.veldarel.tiepai.wxapi;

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
     * Static so that the instance WeChat opens can use the callback set by weChatPay; onResp
     * checks it for null before calling it.
     */
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent makes getIntent return the new intent, and handling it here covers a result
        // that arrives while this activity is already running.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter lets it act as a click handler; onResp never closes the screen by itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        // Responses of any other type are logged and otherwise ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String msg = "";

            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);

            } else {
                msg = "支付失败：其他异常。";
                // The callback gets WeChat's own errCode. For other failures the code is also
                // added to the text, so -1 yields the message plus errCode:=-1, while the dialog
                // shows just the message.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);

            }

            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean payBean, WeChatCallback wCallback) {
        weChatCallback = wCallback;

        // registerApp runs on this api object before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);
        PayReq payReq = new PayReq();
        // The request always carries the bean's appId, even though the API was registered with the
        // appId argument.
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;
        api.sendReq(payReq);
    }

    /**
     * Works like the overload above but creates and registers the API with bean.appId.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean bean, WeChatCallback wCallback) {
        weChatCallback = wCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }
}
