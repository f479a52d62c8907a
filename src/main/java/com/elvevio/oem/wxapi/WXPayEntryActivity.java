/*
 * Starts a WeChat Pay request and shows its outcome on a small result screen. Either weChatPay
 * overload stores the caller's callback in a static field. It then registers an app id and sends a
 * PayReq copied field by field from the bean. WeChat afterwards opens this activity or sends it a
 * new intent, and the SDK routes that intent to onResp. onResp writes a message into the dialog
 * layout and passes the raw errCode to the callback. The screen stays open until ok closes it.
 */
package com.elvevio.oem.wxapi;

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
 * 微信支付回调页面，展示支付结果并回传给调用方
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by both weChatPay overloads; each call overwrites it, and onResp skips it when it is
     * null.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept so onNewIntent can pass later intents to the same SDK instance that onCreate created.
     */
    private IWXAPI mIWXAPI;
    /**
     * Held from onCreate so onResp can write the result text.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        TextView tvMsg = findViewById(R.id.alert_message);
        this.tvMsg = tvMsg;
        // Two-argument form, without the signature-check flag the starters pass; the app id is
        // read from resources.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent; the SDK then reports it through
        // onResp without recreating the screen.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 收起
     */
    public void ok(View view) {
        // Closes the result screen; the callback was already told the outcome in onResp.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        //0:成功展示成功页面；-1:错误。可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等；-2:用户取消。无需处理。发生场景：用户不支付了，点击取消返回APP。
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // Unlike the auth activity's 1/2/3 codes, the callback gets WeChat's errCode itself: 0
            // success, -2 cancel, anything else failure. For errCode -1 the screen shows the short
            // failure text, while the callback receives that text with errCode:=-1 appended.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 执行 微信支付 该方法可在任意activity中调用
     */
    public static void weChatPay(Context activity, String APP_ID, CommonWeChatPayBean json, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // Registration uses APP_ID while the request carries json.appId, so these two inputs are
        // independent of each other.
        api.registerApp(APP_ID);
        PayReq request = new PayReq();
        request.appId = json.appId;
        request.partnerId = json.partnerId;
        request.prepayId = json.prepayId;
        request.packageValue = json.packageValue;
        request.nonceStr = json.nonceStr;
        request.timeStamp = json.timeStamp;
        request.sign = json.sign;
        api.sendReq(request);
    }

    /**
     * 执行 微信支付 该方法可在任意activity中调用
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        // The bean's own appId is used for the API, for registration and in the request, so the id
        // registered and the id sent are always the same.
        api = WXAPIFactory.createWXAPI(activity, bean.appId, true);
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
