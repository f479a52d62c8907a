/*
 * Sends a WeChat Pay request built from a bean the caller provides, and shows the outcome when
 * WeChat opens this activity again. weChatPay puts the caller's callback in the static field,
 * copies the bean into a PayReq and sends it. On return, onCreate or onNewIntent gives the intent
 * to the SDK, which calls onResp. onResp handles only pay replies: it passes the SDK's errCode to
 * the callback and shows a message in the dialog. The dialog stays until ok is called.
 */
package com.selnotra.tiepai.wxapi;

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
     * Held as a field so that onNewIntent reuses the SDK instance that onCreate created.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id is taken from com.od.R and the message id from this app's R, both in the
        // alert_dialog layout.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns this latest reply rather than the intent that started
        // the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter lets it act as a click handler. It only finishes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String msg="";
        // Any other reply type leaves msg empty and updates neither the callback nor the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // The callback receives the SDK's errCode as is, not WXEntryActivity's 1/2/3 codes: 0
            // means success, -2 means cancel, and any other value is treated as a failure.
            if (resp.errCode == 0) {
                msg ="支付成功。";
                weChatCallback.back(resp.errCode,msg);
            } else if (resp.errCode == -2) {
                msg="支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,msg);
            } else {
                msg="支付失败：其他异常。";
                // Example: errCode -1 gives the callback "支付失败：其他异常。errCode:=-1", while the dialog
                // shows only the message without the code.
                weChatCallback.back(resp.errCode,msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Creates and registers the API with wxAppId, while request.appId still comes from the bean.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        PayReq request = new PayReq();
        // The bean's fields are copied across unchanged. Nothing here validates or derives them.
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;

        api.sendReq(request);
    }

    /**
     * Like the overload above, except that the bean's appId is used both for the API and for the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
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
