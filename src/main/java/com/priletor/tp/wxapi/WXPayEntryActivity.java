/*
 * Sends WeChat payment requests and shows the result in a dialog screen. Either weChatPay overload
 * keeps the caller's callback in the static field, fills a PayReq from a CommonWeChatPayBean and
 * sends it. WeChat then brings up this activity, which inflates alert_dialog and gives each
 * received intent to the SDK. onResp reacts only to payment responses: it reports the raw errCode
 * with a message to the callback and puts the message in the dialog. The screen stays open until
 * ok finishes it.
 */
package com.priletor.tp.wxapi;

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

/*
 * 微信支付回调接口
 * */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Dialog message view bound in onCreate; onResp writes the payment outcome here.
     */
    private TextView tvMsg;

    /**
     * Static and shared by both weChatPay overloads, keeping only the latest caller. It is never
     * cleared, and onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept as a field so onNewIntent reuses the handle made in onCreate.
     */
    private IWXAPI mIWXAPI;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);
        // The title view id comes from com.od.R, while the layout and message ids come from the
        // app's own R.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * On a repeated delivery to the same instance, setIntent makes getIntent() return the new
     * intent. The stored handle dispatches it again, so the dialog shows the latest result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Has the public void (View) form Android expects of a handler named in a layout onClick
     * attribute. It only closes the screen.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * Responses that are not payments are ignored and leave the dialog text unchanged. Payment
     * code 0 means success and -2 means the user cancelled. Any other value, e.g. -1, shows
     * "支付失败：其他异常。" in the dialog, while the callback gets "支付失败：其他异常。errCode:=-1".
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(result);
        }
    }


    /**
     * 微信支付
     *
     * @param context        上下文
     * @param appId          微信appId
     * @param payBean        支付参数
     * @param weChatCallback 响应的自定义回调接口
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean,
                                 WeChatCallback weChatCallback) {
        // This overload builds and registers the handle with the appId argument, but the request
        // itself carries payBean.appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);
        // The fields are copied unchanged because sign covers the other payment values. Editing
        // any of them here without re-signing would break that match.
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;
        api.sendReq(payReq);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback
            weChatCallback) {
        // Takes the app id from payBean for the handle, the registration and the request alike.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        // 将应用的appId注册到微信
        api.registerApp(payBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = payBean.appId;
        payReq.partnerId = payBean.partnerId;
        payReq.prepayId = payBean.prepayId;
        payReq.packageValue = payBean.packageValue;
        payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign;
        api.sendReq(payReq);
    }
}
