/*
 * Shows the result of a WeChat payment and forwards it to a listener. A static weChatPay overload
 * stores the callback, copies the order fields from a CommonWeChatPayBean into a PayReq and sends
 * it. WeChat then opens this activity, which builds its own IWXAPI, hands it the intent and
 * receives onResp. onResp passes the raw SDK error code and a message to the callback and writes a
 * matching text into the dialog-style layout; the user closes the screen through ok.
 */
package com.brarono.tp.wxapi;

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
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept as a field so that onNewIntent can dispatch later intents through the same API object.
     */
    private IWXAPI mIWXAPI;
    /**
     * Message view of the alert layout, which onResp fills with the result text.
     */
    private TextView tvMsg;

    /**
     * Static so that the listener set by either weChatPay overload reaches the activity WeChat
     * opens. It is null-checked in onResp, so a result with no listener still updates the screen.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        // The app ID comes from the wx_appid resource, and no signature-check argument is given
        // here.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Runs after tvMsg is bound, because a payment reply in the intent leads to onResp, which
        // writes to tvMsg.
        mIWXAPI.handleIntent(getIntent(), this);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newer intent, and handleIntent delivers a result
        // that reaches an activity that is already open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Closes the result screen, which onResp itself never does.
     */
    public void ok(View v) {
        finish();
    }


    /**
     * Request命令回调
     */
    @Override
    public void onReq(BaseReq arg0) {
    }

    /**
     * WXSDK在用户操作结束后回复微信终端的回调接口
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only payment replies are handled, and other types leave the screen blank. The callback
        // gets the SDK code itself: 0 for success, -2 for a user cancel, anything else for
        // failure. Example: errCode -1 sends a message ending in "errCode:=-1", while the screen
        // shows the generic failure text without the code.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case 0:
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                    tvMsg.setText("支付成功。");
                    break;

                case -2:
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                    tvMsg.setText("支付失败：您取消了当前支付。");
                    break;

                default:
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    tvMsg.setText("支付失败：其他异常。");
                    break;
            }
        }
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // APP_ID is used to create and register the API, while the request carries payBean.appId;
        // the two are not compared.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        msgApi.registerApp(APP_ID);

        // Each PayReq field is copied unchanged from the bean, including sign; nothing is checked
        // or computed here.
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        msgApi.sendReq(request);
    }


    /**
     * Same as the overload above, but the app ID for creating and registering the API comes from
     * payBean itself.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        msgApi.registerApp(payBean.appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        msgApi.sendReq(request);
    }
}
