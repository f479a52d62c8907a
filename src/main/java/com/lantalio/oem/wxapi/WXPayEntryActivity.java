/*
 * Sends WeChat Pay requests and shows the result on a dialog-style screen. A weChatPay overload
 * stores the caller's callback in a static field and sends a PayReq copied from a
 * CommonWeChatPayBean. WeChat later opens this activity, and its onCreate, or onNewIntent when the
 * instance is reused, passes the intent to the SDK, which calls onResp. The screen stays open
 * until ok runs.
 */
package com.lantalio.oem.wxapi;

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
     * Set only by the weChatPay methods; a payment result arriving before either runs is only
     * shown on screen.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept so onNewIntent can reuse the api created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view is looked up through com.od.R, the message view through this app's R.
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and its reply is handled on this
        // instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Public with one View parameter, as an XML onClick handler needs; onResp never closes the
     * activity itself.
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

        // Other reply types are ignored and leave the message unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cancel text is the default, so the -2 branch need not set it. The callback
            // receives WeChat's raw code: 0, -2, or any other code, e.g. -1, with its message
            // ending errCode:=-1.
            String message = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                message = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                message = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(message);
        }
    }


    /**
     * 微信支付.
     */
    public static void weChatPay(Context context, String wxApi, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The api uses the wxApi argument, while the request's appId comes from the bean. Other
        // fields, sign included, are copied as they are.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxApi, true);
        api.registerApp(wxApi);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;

        api.sendReq(req);
    }


    /**
     * 微信支付.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Same as above, except the bean's appId is used to register and in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;

        api.sendReq(req);
    }

}
