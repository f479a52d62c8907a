/*
 * Starts a WeChat Pay payment from a prepared bean and shows the outcome on a small result screen,
 * also reporting it to a static WeChatCallback. A weChatPay overload saves the callback, registers
 * an app id, fills a PayReq with the bean's seven order fields and sends it. When WeChat opens
 * this activity, onCreate or onNewIntent passes the intent to the SDK, which calls onResp. onResp
 * acts only on pay responses, forwarding the raw error code and a message, and the screen closes
 * through ok.
 */
package com.sylalin.tiepai.wxapi;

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
     * Shared between weChatPay and the activity instance; each weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Held in a field because onNewIntent reuses the handler built in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Uses the wx_appid resource, not the id passed to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and the result reaches onResp
        // without the screen being rebuilt.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * onResp never finishes the screen, so this is how it closes; the View argument matches a
     * layout click handler.
     */
    public void ok(View view) {
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-pay responses are just logged, leaving the dialog text as set in the layout.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //支付返回的Code值
            switch (baseResp.errCode) {
                // WeChat's code is forwarded as is: 0 means paid, -2 the user cancelled, and any
                // other value such as -1 takes default, whose callback message appends errCode:=-1
                // while the screen omits it.
                case 0:
                    weChatCallback.back(baseResp.errCode, "支付成功。");
                    tvMsg.setText("支付成功。");
                    break;
                case -2:
                    weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                    tvMsg.setText("支付失败：您取消了当前支付。");
                    break;
                default:
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    tvMsg.setText("支付失败：其他异常。");
                    break;
            }
        }
    }


    /**
     * Registers the explicit wx_appid, then copies the bean's fields unchanged into the PayReq;
     * saving the callback first lets onResp find it.
     */
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }


    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // This overload takes the app id from payBean.appId for both the API and registration.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }
}
