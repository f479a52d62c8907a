/*
 * Starts WeChat Pay and presents the result on a small dialog-like screen. A static weChatPay
 * overload saves the callback in a static field, fills a PayReq from the bean's order fields and
 * sends it. When the result intent arrives, onCreate or onNewIntent hands it to the SDK, which
 * calls onResp. onResp forwards the raw errCode and a message to the callback, when one is saved,
 * and shows a summary on screen. The activity closes only when ok is called.
 */
package com.prinevo.oem.wxapi;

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
     * Written by each weChatPay call and read in onResp; a newer payment overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvMsg is found before handleIntent because onResp writes the outcome into it.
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
        // Replacing the stored intent keeps getIntent current when this instance receives a later
        // result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Finishes the activity; the View parameter fits a click handler signature.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-pay response types are ignored here, so neither the screen nor the callback changes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // Each branch skips the callback when none is saved but still sets the screen text.
            // The callback gets the SDK errCode directly; with -1 the last branch runs and appends
            // "errCode:=-1" to the callback text, while the screen text carries no number.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                result = "支付成功。";
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                result = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Registration uses the appId argument while the request uses the bean's appId, so they may
     * differ. The bean's fields are copied as they are, with no signing or validation here.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wechatPayBean, WeChatCallback wcc) {
        weChatCallback = wcc;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = wechatPayBean.appId;
        request.partnerId = wechatPayBean.partnerId;
        request.prepayId = wechatPayBean.prepayId;
        request.packageValue = wechatPayBean.packageValue;
        request.nonceStr = wechatPayBean.nonceStr;
        request.timeStamp = wechatPayBean.timeStamp;
        request.sign = wechatPayBean.sign;

        api.sendReq(request);
    }

    /**
     * Same as the four-argument form, but the bean's appId is used both to register and in the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wechatPayBean, WeChatCallback wcc) {
        weChatCallback = wcc;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayBean.appId, true);
        api.registerApp(wechatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = wechatPayBean.appId;
        request.partnerId = wechatPayBean.partnerId;
        request.prepayId = wechatPayBean.prepayId;
        request.packageValue = wechatPayBean.packageValue;
        request.nonceStr = wechatPayBean.nonceStr;
        request.timeStamp = wechatPayBean.timeStamp;
        request.sign = wechatPayBean.sign;
        api.sendReq(request);
    }
}
