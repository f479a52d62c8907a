/*
 * Sends WeChat Pay requests and shows the outcome on a result screen. weChatPay copies a prepared
 * order from CommonWeChatPayBean into a PayReq, saves the callback in the static weChatCallback
 * and sends the request. WeChat opens this activity, which gives the intent to the SDK in
 * onCreate, or in onNewIntent when the activity is reused, so onResp runs. onResp passes the raw
 * errCode and a message to the callback, sets the message view, and leaves the screen open until
 * ok() finishes it.
 */
package com.ixrinex.oem.wxapi;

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
     * Set in onCreate and reused in onNewIntent; it is null until onCreate has run.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Carries the callback from weChatPay to the activity WeChat starts; another weChatPay call
     * overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * Results for an activity that is already running land here; setIntent keeps getIntent() in
     * step with them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter lets a layout bind it as a click handler; it closes the screen.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * Requests from WeChat need no handling.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types are skipped and the message view keeps its text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str;
            // errCode reaches the callback unchanged: ERR_OK (0) on success, ERR_USER_CANCEL (-2)
            // on cancel, and for anything else, e.g. ERR_COMM (-1), the generic failure text with
            // the code appended; the screen drops the code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                str = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                str = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                str = "支付失败：其他异常。";
            }
            tvMsg.setText(str);
        }
    }

    /**
     * The appId argument drives the factory and registration, but request.appId below still comes
     * from payBean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        // Fields are copied unchanged with no signing here, so sign must already be computed over
        // them.
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    /**
     * Same as the overload above, but every app id used comes from payBean.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }
}
