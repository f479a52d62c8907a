/*
 * Sends a WeChat Pay request from the fields of a CommonWeChatPayBean and displays the result once
 * WeChat reopens this activity. weChatPay saves the callback in a static field, registers an app
 * id and sends a PayReq. WeChat then launches this activity, which shows a dialog layout and
 * forwards its intent to the SDK. onResp reports the raw errCode and a message to the callback and
 * puts a message in the dialog; the screen closes only through ok.
 */
package com.sytero.tp.wxapi;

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
     * Set by weChatPay; only the last caller is notified, and onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Built in onCreate and needed again by onNewIntent when an existing instance receives a later
     * result.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent before handling it keeps getIntent consistent, and a second
        // payment result on a reused instance replaces the shown message.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Dismisses the result dialog, since onResp leaves the activity open; the View parameter
     * matches the android:onClick handler form.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //返回码
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only payment responses are handled; other types leave the dialog text as it was.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = null;
            switch (baseResp.errCode) {
                // 0 is ERR_OK and -2 is ERR_USER_CANCEL. The callback receives the errCode itself,
                // not the 1/2/3 codes used by the entry activity.
                case 0:
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
                    break;
                // Example: errCode -1 puts the generic text on screen, while the callback receives
                // that text followed by errCode:=-1.
                default:
                    result = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    break;
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String mWXAppid, CommonWeChatPayBean wxPay, WeChatCallback callcack) {
        // mWXAppid only creates and registers the API; the request's appId is taken from wxPay.
        weChatCallback = callcack;
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI mIWXAPI;
        mIWXAPI = WXAPIFactory.createWXAPI(context, mWXAppid, true);
        // 将应用的appId注册到微信
        mIWXAPI.registerApp(mWXAppid);
        PayReq request = new PayReq();
        request.appId = wxPay.appId;
        request.partnerId = wxPay.partnerId;
        request.prepayId = wxPay.prepayId;
        request.packageValue = wxPay.packageValue;
        request.nonceStr = wxPay.nonceStr;
        request.timeStamp = wxPay.timeStamp;
        request.sign = wxPay.sign;
        mIWXAPI.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPay, WeChatCallback callcack) {
        // One app id, taken from the bean, serves for creating the API, registering it and filling
        // the request.
        weChatCallback = callcack;
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI mIWXAPI;
        mIWXAPI = WXAPIFactory.createWXAPI(context, wxPay.appId, true);
        // 将应用的appId注册到微信
        mIWXAPI.registerApp(wxPay.appId);
        PayReq request = new PayReq();
        request.appId = wxPay.appId;
        request.partnerId = wxPay.partnerId;
        request.prepayId = wxPay.prepayId;
        request.packageValue = wxPay.packageValue;
        request.nonceStr = wxPay.nonceStr;
        request.timeStamp = wxPay.timeStamp;
        request.sign = wxPay.sign;
        mIWXAPI.sendReq(request);
    }

}
