/*
 * Sends WeChat Pay requests and shows the result in a small dialog-style screen. Each weChatPay
 * overload stores the caller's callback in a static field, copies the prepared order fields from a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then starts this activity, or delivers a
 * new intent to it, and onCreate or onNewIntent hands that intent to the SDK. onResp reports the
 * raw SDK errCode and a message to the stored callback and writes a shorter text into the dialog,
 * which stays open until ok runs.
 */
package com.tordevo.tiepai.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay and overwritten by every later call. onResp skips it when it is null, as
     * after a process restart.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // The title view comes from another module's R class and the message view from this app's.
        // onResp writes to tvMsg without a null check.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest WeChat reply when an existing instance is
        // reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * It has the public void (View) signature Android needs for an android:onClick handler, and it
     * only closes the screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===" + ("resp.errCode===" + baseResp.errCode));
        String result = "";
        // Only payment replies are acted on. Any other type leaves the screen unchanged and
        // reaches no callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The callback receives the SDK code itself, 0 on success or -2 on cancel, not the
                // 1/2/3 scheme used by WXEntryActivity.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                result = "支付成功。";
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                result = "支付失败：您取消了当前支付。";
            } else {
                // For example, errCode -1 reaches the callback as "支付失败：其他异常。errCode:=-1", while
                // the dialog shows the same text without the code.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }

    public static void weChatPay(Context context, String AppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload creates and registers the API with the AppId argument, while the request's
        // appId still comes from the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId, true);
        api.registerApp(AppId);
        PayReq request = new PayReq();
        //这里弄了个实体，可自己定义
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        // The bean's fields are copied unchanged; nothing here builds or checks the sign.
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload takes the app id from the bean for the API, the registration and the
        // request alike.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        //这里弄了个实体，可自己定义
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

}
