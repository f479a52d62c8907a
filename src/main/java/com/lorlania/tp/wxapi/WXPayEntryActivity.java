/*
 * Starts WeChat Pay and shows its outcome on a dialog-style screen. The static weChatPay overloads
 * save the callback, register the app id, copy the bean's payment fields into a PayReq and send
 * it. WeChat then opens this activity, which inflates the alert layout and passes its intent to
 * handleIntent, so onResp can set the message and forward the raw errCode to the callback.
 * onNewIntent does the same for a reused instance, and ok closes the screen.
 */
package com.lorlania.tp.wxapi;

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
     * Kept so onNewIntent can hand later intents to the same API instance.
     */
    private IWXAPI mIWXAPI;

    /**
     * Overwritten by each weChatPay call; only the most recent payment's caller is notified, and
     * onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Written by onResp, so it is looked up in onCreate before handleIntent runs.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);
        // This title id is taken from com.od.R, unlike the other resource ids.
        TextView title = (TextView) this.findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        // Called last, after the views exist, since onResp updates tvMsg.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Its View parameter fits a click-handler signature; it just finishes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; others leave the screen unchanged and send no
        // callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // errCode goes to the callback as is: 0 means success, -2 means the user cancelled,
            // and anything else, for example -3, gives "支付失败：其他异常。errCode:=-3".
            if (0 == resp.errCode) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }

            // The on-screen text for other errors omits the code that the callback message
            // carries.
            tvMsg.setText(msg);
        }
    }


    /**
     * The passed appId creates and registers the API, while request.appId is still taken from the
     * bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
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
     * Takes the app id from the bean for creating and registering the API and for the request
     * itself.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;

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
