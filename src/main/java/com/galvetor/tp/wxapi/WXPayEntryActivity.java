/*
 * Sends WeChat Pay requests and shows their outcome in a small result dialog. weChatPay stores the
 * caller's callback in a static field, copies the order fields from CommonWeChatPayBean into a
 * PayReq and sends it. WeChat then starts this activity or delivers a new intent to it, and
 * onCreate or onNewIntent passes that intent to the SDK. onResp reports pay results to the stored
 * callback with WeChat's raw errCode and writes the same message into the dialog, which stays open
 * until ok is called.
 */
package com.galvetor.tp.wxapi;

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

// IWXAPI 是第三方app和微信通信的openapi接口
@SuppressWarnings("unused")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Holds the callback from the latest weChatPay call; a newer payment replaces it before the
     * older payment's result arrives.
     */
    public static WeChatCallback weChatCallback = null;

    private IWXAPI mIWXAPI;

    private TextView tvMsg;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // tvMsg must be assigned before handleIntent below, because handleIntent can call onResp,
        // which writes to it.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this,  getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return this reply, and passing it to the SDK
        // lets an instance already on screen handle later results.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 微信支付
     *
     * @param context                参数1：上下文
     * @param wechatAppId            参数2：微信支付appid
     * @param commonWeChatPayBean    参数3：微信支付实体类
     * @param weChatCallback         参数4：微信回调函数
     */
    public static void weChatPay(Context context, String wechatAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload creates and registers the API with the id argument, while the PayReq still
        // carries the bean's appId, so the two ids can differ.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wechatAppId, true);
        wxapi.registerApp(wechatAppId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context         参数1：上下文
     * @param commonWeChatPayBean    参数2：微信支付实体类
     * @param weChatCallback  参数3：微信回调函数
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The app id comes from the bean, so creation, registration and the request all use the
        // same id.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Replies of other types are ignored and leave the dialog text unchanged. The callback
        // gets WeChat's errCode as is: 0 is success, -2 is a cancel, and anything else is a
        // failure whose text ends with the code. For example, -1 sends "支付失败：其他异常。errCode:=-1" to
        // the callback, while the dialog shows only the text before "errCode".
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message;
            if (resp.errCode == 0) {
                message = "支付成功。";
                weChatCallback.back(resp.errCode, message);
            } else if (resp.errCode == -2) {
                message = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, message);
            } else {
                message = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, message + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(message);
        }
    }

    /**
     * onResp never finishes the activity, so the dialog stays until this runs or the user leaves
     * it.
     */
    public void ok(View view) {
        finish();

    }

}
