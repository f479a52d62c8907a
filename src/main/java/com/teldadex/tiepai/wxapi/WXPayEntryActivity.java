/*
 * Starts a WeChat Pay request and shows its outcome in a dialog-style screen. weChatPay stores the
 * callback in a static field, copies the bean's signed order fields into a PayReq, and sends it.
 * WeChat then starts this activity. Both onCreate and onNewIntent pass the intent to the SDK, so
 * onResp runs whether the activity is created fresh or reused. onResp sends the raw errCode and a
 * message to the callback and writes the same message into the dialog. The screen stays open until
 * ok is called.
 */
package com.teldadex.tiepai.wxapi;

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
     * This field is separate from WXEntryActivity's, and only the weChatPay overloads assign it.
     */
    public static WeChatCallback weChatCallback = null;  //微信的回调

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view is looked up through a different R class than the message view below.
        TextView tvTT = (TextView) findViewById(com.od.R.id.title);
        tvTT.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Kept in a field so that onNewIntent can reuse the same API object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest delivery instead of the one the activity was
        // created with.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. onResp itself never calls finish().
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);

        // Only pay responses are handled. Any other type is just logged and leaves the message
        // text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tips = "支付失败：您取消了当前支付。";
            // The errCode is passed through unchanged as the status. For example, errCode -1 sends
            // the data string "支付失败：其他异常。errCode:=-1", while the dialog shows the message without
            // the code.
            if (resp.errCode == 0) {
                tips = "支付成功。";
                weChatCallback.back(resp.errCode, tips);
            } else if (resp.errCode == -2) {
                tips = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, tips);
            } else {
                tips = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, tips + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(tips);
        }
    }

    /**
     * 微信支付
     *
     * @param context       上下文
     * @param weChatAppId     应用的微信id
     * @param commonWeChatPay 统一支付的bean
     * @param weChatChannel   微信的回调状态
     */
    public static void weChatPay(Context context, String weChatAppId, CommonWeChatPayBean commonWeChatPay, WeChatCallback weChatChannel) {
        // The two overloads differ only in where the app id comes from. This one registers and
        // creates the API with the separate weChatAppId, but the PayReq still carries the bean's
        // appId.
        weChatCallback = weChatChannel;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        api.registerApp(weChatAppId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPay.appId;
        request.partnerId = commonWeChatPay.partnerId;
        request.prepayId = commonWeChatPay.prepayId;
        request.packageValue = commonWeChatPay.packageValue;
        request.nonceStr = commonWeChatPay.nonceStr;
        request.timeStamp = commonWeChatPay.timeStamp;
        request.sign = commonWeChatPay.sign;
        // Every PayReq field is copied from the bean as it is, with no checks.
        api.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param context       上下文
     * @param commonWeChatPay 统一支付的bean
     * @param weChatChannel   微信的回调状态
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPay, WeChatCallback weChatChannel) {
        weChatCallback = weChatChannel;
        // This overload uses the bean's appId both to create and register the API and inside the
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPay.appId, true);
        api.registerApp(commonWeChatPay.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPay.appId;
        request.partnerId = commonWeChatPay.partnerId;
        request.prepayId = commonWeChatPay.prepayId;
        request.packageValue = commonWeChatPay.packageValue;
        request.nonceStr = commonWeChatPay.nonceStr;
        request.timeStamp = commonWeChatPay.timeStamp;
        request.sign = commonWeChatPay.sign;
        api.sendReq(request);
    }
}
