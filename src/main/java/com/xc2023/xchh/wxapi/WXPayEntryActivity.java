/*
 * Shows the outcome of a WeChat Pay request on a dialog-style screen and reports it to a static
 * callback and to UnifyPayPlugin. weChatPay stores the callback, registers the app id and sends a
 * PayReq copied from CommonWeChatPayBean. WeChat starts this activity, which inflates the dialog
 * layout and passes its intent to the SDK so onResp runs. onResp first forwards every response to
 * UnifyPayPlugin's WeChat listener, then, for pay responses only, passes the raw error code and a
 * message to the callback and shows the message. ok closes the screen.
 */
package com.xc2023.xchh.wxapi;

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
     * Stored so onNewIntent can reuse the same instance.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Static holder shared by every payment; each weChatPay call replaces it, and onResp skips it
     * when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        // Title comes from com.od.R, the rest from the app's R.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        //回调的activity必须为这个
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Runs after tvMsg is set, because onResp writes into it.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents replace the stored one and are parsed again, so each new payment result
        // reaches onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the screen; the View parameter fits a click handler signature.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response, of any type, reaches UnifyPayPlugin's WeChat listener before the local
        // handling below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        String rsp = "";
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-pay responses stop here: no text and no local callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback gets the raw code: 0 success, -2 cancelled, anything else a failure
            // whose message also carries the code, e.g. "errCode:=-1" for -1.
            if (baseResp.errCode == 0) {
                rsp = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                rsp = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                rsp = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:="
                            + baseResp.errCode);
                }
            }
            tvMsg.setText(rsp);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param appId          apppid
     * @param data           支付需要的数据
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data,
                                 WeChatCallback weChatCallback) {
        // The appId argument only creates and registers the API; the request carries data.appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        api.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean data,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Uses data.appId for both registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, data.appId, true);
        api.registerApp(data.appId);
        PayReq req = new PayReq();
        req.appId = data.appId;
        req.partnerId = data.partnerId;
        req.prepayId = data.prepayId;
        req.packageValue = data.packageValue;
        req.nonceStr = data.nonceStr;
        req.timeStamp = data.timeStamp;
        req.sign = data.sign;
        api.sendReq(req);
    }

}
