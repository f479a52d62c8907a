/*
 * Starts WeChat payments and shows the result in a dialog-style screen. It also forwards every
 * WeChat response to UnifyPayPlugin's WeChat listener before handling it locally. weChatPay stores
 * the callback statically, copies the CommonWeChatPayBean fields into a PayReq, and sends it. On
 * return, onCreate or onNewIntent gives the intent to handleIntent, which calls onResp. onResp
 * reports pay outcomes to the callback when one is set and shows the message until ok closes the
 * screen.
 */
package com.ys0518.yis.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
     * Static and overwritten by each weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Stored in a field because onNewIntent must hand later result intents to the same API.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent reflect the newest result, not the launching one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its public View parameter fits an onClick handler; it closes the result screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 分别代表支付成功、支付失败、支付取消三种情况，可根据需要自定义显示结果。
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // 将结果转交银联统一支付插件
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        // The plugin has already received the response above, whatever its type. Only payment
        // responses go on to update the message and callback; any other type leaves the screen
        // text as it was.
        String msg = "";
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 means success and -2 means the user cancelled. Any other code, for example
            // -1, takes the else branch, where the callback text includes the code but the screen
            // text does not.
            if (baseResp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Takes appid separately for creating and registering the API, while the request's appId still
     * comes from the bean.
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean bean, WeChatCallback weChatCall) {
        weChatCallback = weChatCall;
        IWXAPI iIwxapi = WXAPIFactory.createWXAPI(context, appid, true);
        iIwxapi.registerApp(appid);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        iIwxapi.sendReq(request);
    }

    /**
     * Uses bean.appId both for registration and in the request itself.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCall) {
        weChatCallback = weChatCall;
        IWXAPI iIwxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        iIwxapi.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        iIwxapi.sendReq(request);
    }
}
