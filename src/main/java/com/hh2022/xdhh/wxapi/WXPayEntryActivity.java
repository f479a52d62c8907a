/*
 * Starts WeChat Pay and shows the result in a dialog. A weChatPay overload saves the caller's
 * callback in a static field, registers an app id and sends a PayReq filled from a
 * CommonWeChatPayBean. When WeChat returns, onCreate or onNewIntent passes the intent to the SDK,
 * whose onResp call reports the code and a message to the saved callback and puts the message in
 * the dialog. The user closes the dialog through ok.
 */
package com.hh2022.xdhh.wxapi;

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

/*微信相关回调类*/
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent reuses it, so it requires onCreate to have run.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Must be found before handleIntent runs, because onResp writes into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest WeChat result when the activity is delivered a
        // new intent instead of being recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits the XML onClick handler signature; the activity finishes only here.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result = "支付失败：您取消了当前支付。";
        // Only payment responses are handled; any other type leaves the dialog text and callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 is success and -2 a user cancel; for any other code the callback gets the generic
            // failure text with the code appended, for example errCode:=-1 for -1.
            if (resp.errCode == 0) {
                result = "支付成功。";
                weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * appId is used only for the SDK handle and registration; the request's appId comes from the
     * bean.
     */
    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback iCommonWeChatCallback) {
        weChatCallback = iCommonWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);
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

    /**
     * Same as the other overload, except the bean's appId also creates the handle and is
     * registered.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback iCommonWeChatCallback) {
        weChatCallback = iCommonWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, commonWeChatPayBean.appId, true);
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
