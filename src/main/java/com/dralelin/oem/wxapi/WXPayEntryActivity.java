/*
 * Starts a WeChat payment and shows its result on a dialog-style screen, also forwarding the
 * result to a callback. The static weChatPay overloads copy the server-prepared order fields from
 * a CommonWeChatPayBean into a PayReq, keep the callback in a static field and send the request.
 * WeChat then opens this activity, and onCreate or onNewIntent passes the intent to the SDK, which
 * calls onResp. The screen stays open until ok is called.
 */
package com.dralelin.oem.wxapi;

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

//微信支付辅助类
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * weChatPay sets this before the request goes out, and onResp reads it in whichever instance
     * WeChat opens. A later payment overwrites it.
     */
    public static WeChatCallback weChatCallback;


    /**
     * The given appId is used only for creating and registering the API; the request itself always
     * carries bean.appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;                             //mchId数据
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * Works like the other overload, but takes the app id for registering from the bean.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;                             //mchId数据
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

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
        // setIntent keeps getIntent in step with the newest reply. handleIntent runs again because
        // a reused instance receives the reply here rather than in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its single View parameter matches the signature an XML onClick handler needs.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies of any other type are only logged and leave the screen unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message = "支付失败：其他异常。";
            if (resp.errCode == 0) {
                message = "支付成功。";
                weChatCallback.back(resp.errCode, message);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                message = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, message);
            } else {
                // The callback receives WeChat's raw errCode. For example, errCode -1 yields
                // "支付失败：其他异常。errCode:=-1", while the screen shows the text without the code
                // suffix.
                weChatCallback.back(resp.errCode, message + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(message);
        }
    }
}
