/*
 * Sends WeChat Pay requests and shows their outcome on a dialog-style screen. weChatPay stores the
 * caller's WeChatCallback in a static field, registers the app ID and sends a PayReq copied field
 * by field from a CommonWeChatPayBean. WeChat then starts this activity, and onCreate or
 * onNewIntent passes the intent to IWXAPI, whose onResp reports to the callback and writes the
 * text into the message view. Every response is first handed to UnifyPayPlugin's WeChat listener.
 */
package com.ellatix.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
     * Created in onCreate from the app ID in resources and reused by onNewIntent, which relies on
     * onCreate having run.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        //必须调用此句话
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new intent; handleIntent then sends
        // its response to onResp on this existing instance.
        setIntent(intent);
        //必须调用此句话
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 确定按钮
     */
    public void ok(View v) {
        // Closes the result screen; it takes a View so it fits the click-handler signature Android
        // uses for layout XML.
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs before the type check, so the plugin's listener receives every response, not only
        // payments.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        String result = "";
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses change the text or call back; the callback gets errCode itself as
        // status, for example errCode -1 gives status -1 with "支付失败：其他异常。errCode:=-1", while the
        // screen shows the text without the code.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * wxAppID is used to create and register the API while payReq.appId comes from the bean; the
     * callback is stored before sendReq so onResp can find it.
     */
    public static void weChatPay(Context context, String wxAppID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wCallback) {
        weChatCallback = wCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        api.registerApp(wxAppID);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }

    /**
     * Like the overload above, but the bean's appId is used for registration as well as the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback wCallback) {
        weChatCallback = wCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }
}
