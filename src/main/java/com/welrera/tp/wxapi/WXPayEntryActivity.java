/*
 * Presents the result of a WeChat Pay request on a small screen and forwards it to a shared
 * callback. The weChatPay overloads save the callback statically, copy the bean's order fields
 * into a PayReq and send it. WeChat then starts this activity; onCreate, or onNewIntent if an
 * instance already exists, gives the intent to the SDK, which calls onResp. Because onResp writes
 * into tvMsg, the layout must be set and the view found before handleIntent. The screen remains
 * until ok is called.
 */
package com.welrera.tp.wxapi;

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
     * Set by weChatPay and read by onResp; when null, the outcome is only shown on screen.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Held as a field so onNewIntent can reuse the client.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest result, and handleIntent shows that
        // result on this screen.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * onResp does not close the screen, so this is the only finish call here.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses other than payment leave the message view as it is.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The raw errCode goes to the callback: 0 is success and -2 cancel, not the 1/2/3
            // codes used by WXEntryActivity. Any other code, such as -1, takes the last branch;
            // its callback message carries the code, the screen text does not.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     *
     * @param context  上下文
     * @param id       appid
     * @param bean     微信支付返回的bean
     * @param callback 支付结果回调
     */
    public static void weChatPay(Context context, String id, CommonWeChatPayBean bean, WeChatCallback callback) {
        // The id argument drives the client and registration, but the request's appId still comes
        // from the bean.
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, id, true);
        api.registerApp(id);

        // All fields are copied as the bean supplies them; no signing happens here.
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param context  上下文
     * @param bean     微信支付返回的bean
     * @param callback 支付结果回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        // The bean's appId serves for the client, the registration and the request.
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);

        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }
}
