/*
 * Sends a WeChat payment and displays its result on a dialog-style page. A weChatPay overload
 * saves the caller's callback in a static field, fills a PayReq from the prepared order bean and
 * sends it. WeChat then opens this activity; onCreate shows the dialog layout and hands the intent
 * to the SDK, which calls onResp. onResp passes the raw error code and a message to the callback
 * when one is stored, and puts the message on the page. The page stays until ok closes it.
 */
package com.velrelia.oem.wxapi;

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
 * 微信支付结果回调页，需命名为 wxapi.WXPayEntryActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by each weChatPay call and read by onResp in the instance that receives the result.
     * A newer payment overwrites an older caller's callback.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;
    /**
     * Kept as a field so that onNewIntent can dispatch later intents with the same handle.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the app id held in resources. handleIntent routes the launch intent to onResp on
        // this object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and handleIntent delivers the new
        // result to onResp on the existing instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the result page; the View parameter matches the signature of a click handler.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled. Other types leave the message view unchanged and
        // call no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // The callback gets errCode as it is, 0 for success, unlike the 1, 2 and 3 codes
                // used by login. With no callback stored, only the page is updated.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
                //不在这里处理支付成功后的逻辑，
                //用weChatCallback 返回给具体的界面处理
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
            } else {
                msg = "支付失败：其他异常。";
                // For example, errCode -1 passes "支付失败：其他异常。errCode:=-1" to the callback, while
                // the page shows the message without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,msg + "errCode:="+resp.errCode);
            }
            // The message is shown even when no callback was stored.
            tvMsg.setText(msg);
        }
    }

    /**
     * 普通调用 微信支付
     * @param ctx 调用界面上下文
     * @param appID appID 这是微信开放平台上注册应用得到的id
     * @param wxPayBean 统一下单接口需要的数据对象
     * @param callback 支付结果回调到调用者
     */
    public static void weChatPay(Context ctx, String appID, CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
        // The SDK handle and registration use the appID argument, while the PayReq carries the
        // bean's own appId.
        weChatCallback = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appID, true);
        // 将应用的appId注册到微信
        api.registerApp(appID);

        // The fields are copied from the bean unchanged, and nothing is computed or signed here.
        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId= wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr= wxPayBean.nonceStr;
        request.timeStamp= wxPayBean.timeStamp;
        request.sign= wxPayBean.sign;
        api.sendReq(request);
    }

    /**
     * 普通调用 微信支付
     * @param ctx 调用界面上下文
     * @param wxPayBean 统一下单接口需要的数据对象
     * @param callback 支付结果回调到调用者
     */
    public static void weChatPay(Context ctx,CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
        // Same as the other overload, except that the handle and the registration take their app
        // id from the bean.
        weChatCallback = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, wxPayBean.appId, true);
        // 将应用的appId注册到微信
        api.registerApp(wxPayBean.appId);

        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId= wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr= wxPayBean.nonceStr;
        request.timeStamp= wxPayBean.timeStamp;
        request.sign= wxPayBean.sign;
        api.sendReq(request);
    }

}
