/*
 * Carries out a WeChat payment and displays the result on a dialog-style screen. weChatPay copies
 * the order fields of a CommonWeChatPayBean into a PayReq, saves the caller's callback in a shared
 * static field and sends the request. When WeChat hands the result back, onCreate or onNewIntent
 * feeds the intent to the SDK. onResp then passes the result code and a message to the callback
 * and shows the message. The screen remains until ok is called.
 */
package com.jalviren.tiepai.wxapi;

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
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI mIWXAPI;
    /**
     * Each weChatPay call overwrites this, so only the most recent payment's callback is notified.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.alert_dialog);
        // The title view comes from the com.od R class, while the message view comes from
        // com.cyvenia.oem.
        TextView titleTv = (TextView) findViewById(com.od.R.id.title);
        titleTv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Uses the app id from resources, independent of the appId in the payment bean.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current. Re-handling it lets a response that
        // reaches an existing instance refresh the shown message.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. Because onResp does not finish the activity, the message remains
     * until this is called.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Non-payment responses are ignored, so the text and the callback stay unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str = "";
            int errCode = resp.errCode;
            // The raw errCode is forwarded to the callback unchanged. For example, errCode -1
            // reaches default: the callback gets the failure text plus "errCode:=-1", but the
            // screen shows only the text.
            switch (errCode) {
                case 0:
                    str = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
                    break;
                case -2:
                    str = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
                    break;
                default:
                    str = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, str + "errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(str);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Builds and registers the handle with the appId argument, although request.appId is still
     * copied from the bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        // The result is not returned here; it comes back later through onResp.
        msgApi.sendReq(request);
    }

    /**
     * Takes the appId for the handle, the registration and the request all from the bean.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        msgApi.registerApp(weChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        msgApi.sendReq(request);
    }

}
