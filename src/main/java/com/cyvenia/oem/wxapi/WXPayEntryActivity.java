/*
 * Shows the outcome of a WeChat payment on a dialog-style screen and passes it to the caller.
 * weChatPay stores the static weChatCallback and sends a PayReq built from a CommonWeChatPayBean.
 * WeChat then opens this activity, and its intent goes through the SDK to onResp, from onCreate or
 * from onNewIntent for later intents. onResp first gives every response to the UnifyPayPlugin
 * listener, then for payment responses sets the message and calls back with the raw error code.
 * ok(View) closes the screen.
 */
package com.cyvenia.oem.wxapi;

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
     * Created in onCreate and kept so that onNewIntent can reuse it for later intents.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    //微信支付回调
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = findViewById(R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // A TextView does not save its text by default; without this the message would be lost
        // when the screen is recreated.
        tvMsg.setFreezesText(true);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // A screen recreated from its saved state (e.g. turned) keeps its message and does not
        // report the same result again.
        if (savedInstanceState == null) mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent, so code that reads it later sees the intent
        // that was just handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response, payment or not, goes to the UnifyPayPlugin listener before the type
        // check, so that plugin also sees results this class ignores.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only payment responses change the message or reach the callback; other types leave the
        // text as the layout set it.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String result;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                // The callback gets the code appended to the text. Example: code -1 gives
                // "支付失败：其他异常。errCode:=-1", while the screen shows the text without the code.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Uses the appId argument to create and register the API, but the request's own appId comes
     * from the bean, so the two can differ.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * Same as the other overload, except that the API is created and registered with the bean's
     * own appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }
}
