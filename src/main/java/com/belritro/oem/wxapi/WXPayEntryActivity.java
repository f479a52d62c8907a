/*
 * Sends WeChat Pay requests and shows the payment result in a dialog-style screen while forwarding
 * it to a caller's callback. A weChatPay overload stores the callback in a static field, registers
 * the app id, copies the server-issued fields from a CommonWeChatPayBean into a PayReq and sends
 * it. WeChat then starts this activity, whose onCreate, or onNewIntent for an existing instance,
 * passes the intent to handleIntent, and onResp reports the outcome both on screen and to the
 * callback. The activity stays open until the user triggers ok.
 */
package com.belritro.oem.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    /**
     * Static and set only by the weChatPay methods; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is looked up through a different R class than the message view.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //第二个参数是指你应用在微信开放平台上的AppID
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //更新为新的Intent后再交给微信处理
        setIntent(intent);
        // setIntent comes first so later getIntent calls return this newer intent rather than the
        // one the activity was created with.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with a single View parameter, the signature an XML onClick handler needs; it only
     * closes the activity.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果,会回调到该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result;
        // Only pay responses are handled; any other type leaves the message text unchanged and the
        // activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                // Only this branch appends the code, e.g. errCode -1 gives the callback
                // "支付失败：其他异常。errCode:=-1", while the screen shows the text without it.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        // The appId parameter drives createWXAPI and registerApp, while request.appId still comes
        // from the bean.
        weChatCallback = callback;

//        通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, appId, true);

        //将应用的appid注册到微信
        mWxApi.registerApp(appId);

        //创建支付请求对象
        PayReq request = new PayReq();
        //应用ID
        request.appId = bean.appId;
        //商户号
        request.partnerId = bean.partnerId;
        //预支付交易会话ID
        request.prepayId = bean.prepayId;
        //扩展字段
        request.packageValue = bean.packageValue;
        //随机字符串
        request.nonceStr = bean.nonceStr;
        //时间戳
        request.timeStamp = bean.timeStamp;
//        签名
        request.sign = bean.sign;

//        调用微信支付sdk支付方法，进行支付
        mWxApi.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        // This overload uses bean.appId for the API instance, the registration and the request
        // alike.
        weChatCallback = callback;

//        通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, bean.appId, true);

        //将应用的appId注册到微信
        mWxApi.registerApp(bean.appId);

        //创建支付请求对象
        PayReq request = new PayReq();
        //应用ID
        request.appId = bean.appId;
        //商户号
        request.partnerId = bean.partnerId;
        //预支付交易会话ID
        request.prepayId = bean.prepayId;
        //扩展字段
        request.packageValue = bean.packageValue;
        //随机字符串
        request.nonceStr = bean.nonceStr;
        //时间戳
        request.timeStamp = bean.timeStamp;
//        签名
        request.sign = bean.sign;

//        调用微信支付sdk支付方法，进行支付
        mWxApi.sendReq(request);
    }
}
