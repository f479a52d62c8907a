/*
 * Receives WeChat Pay results and shows them on a dialog layout titled 支付结果. A caller starts a
 * payment with either weChatPay overload, which stores the callback in the static weChatCallback,
 * registers the app id and sends a PayReq filled from the bean. WeChat then opens this activity,
 * and onCreate or onNewIntent passes the intent to the SDK, which calls onResp. onResp handles
 * only payment responses: it passes the raw errCode and a message to the callback when one is set,
 * and writes the message into the dialog. The screen stays open until ok finishes it.
 */
package com.obnera.oem.wxapi;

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
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and overwritten by each weChatPay call; when null, onResp only shows the result on
     * screen.
     */
    public static WeChatCallback weChatCallback;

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
        // setIntent keeps getIntent() pointing at the newest result when WeChat reuses this
        // instance instead of creating one; the mIWXAPI built in onCreate then parses it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its public void (View) signature is the form Android requires for an android:onClick handler
     * named in a layout.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of any other command type leave the message view and the callback untouched.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (0 == baseResp.errCode) {
                String result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
                // 支付成功
                tvMsg.setText(result);
            } else if (-2 == baseResp.errCode) {
                String result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
                // 支付取消
                tvMsg.setText(result);
            } else {
                String result = "支付失败：其他异常。";
                // The callback gets the raw errCode, not a remapped one. For errCode -1 it
                // receives -1 and "支付失败：其他异常。errCode:=-1", while the dialog shows the text without
                // the code.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result + "errCode:=" + baseResp.errCode);
                // 支付失败
                tvMsg.setText(result);
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付
     *
     * @param context  上下文
     * @param app_id   app_id
     * @param bean     微信支付字段实体类
     * @param callback 微信支付回调
     */
    public static void weChatPay(Context context, String app_id, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;

        // IWXAPI 是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);

        // 将应用的appId注册到微信
        api.registerApp(app_id);

        // Every request field, appId included, comes from the bean; the app_id parameter only
        // creates and registers the API instance, so the two may differ.
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context  上下文
     * @param bean     微信支付字段实体类
     * @param callback 微信支付回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;

        // IWXAPI 是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);

        // 将应用的appId注册到微信
        api.registerApp(bean.appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }

}
