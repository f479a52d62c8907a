/*
 * Starts WeChat Pay and presents the outcome in a small dialog-style activity. A static weChatPay
 * overload saves the caller's callback and sends a PayReq copied from a CommonWeChatPayBean. When
 * WeChat reopens this activity, onCreate or onNewIntent passes the intent to the SDK, which calls
 * onResp. onResp handles only payment responses: it reports the raw error code and a message to
 * the callback if one is set, and it shows the message until ok closes the screen.
 */
package com.norlavik.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static so that weChatPay, running in the caller, and onResp, running in this activity, share
     * it. Each weChatPay call overwrites it.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    /**
     * The message view that onResp fills in.
     */
    private TextView tvMsg;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Built from the wx_appid resource without the signature flag that weChatPay passes.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent and dispatches it, so a result that arrives while this
        // instance is open still updates the dialog.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits Android's XML onClick signature. The dialog otherwise stays open.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // response type 5: WeChat pay
        if (resp.getType() != 5) {
            return;
        }
        String msg;

        // The code is passed to the callback unchanged. Example: errCode 0 gives 支付成功。, errCode -2
        // gives the cancel text, and errCode -5 gives the generic failure text, with errCode:=-5
        // added only for the callback.
        if (resp.errCode == 0) {
            msg = "支付成功。";
            if (weChatCallback != null) {
                weChatCallback.back(resp.errCode, msg);
            }
        } else if (resp.errCode == -2) {
            msg = "支付失败：您取消了当前支付。";
            if (weChatCallback != null) {
                weChatCallback.back(resp.errCode, msg);
            }
        } else {
            msg = "支付失败：" + "其他异常。";
            if (weChatCallback != null) {
                weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
        }

        // The screen shows the message alone, without the appended code.
        tvMsg.setText(msg);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wx_app_id, CommonWeChatPayBean bean,
                                 WeChatCallback weChatCallback) {
        // Stored before sending so that the activity WeChat opens afterwards can report to it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The SDK is created and registered with wx_appid, while the request uses bean.appId from
        // the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_app_id, true);
        api.registerApp(wx_app_id);
        // Each field is copied unchanged, and nothing is signed here, so the bean must already
        // carry a valid prepayId and sign.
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
     * @param context        上下文
     * @param bean           bean
     * @param weChatCallback 回调
     */
    public static void weChatPay(Context context,
                                 CommonWeChatPayBean bean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload takes its app id from the bean, for registering as well as for the
        // request.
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
