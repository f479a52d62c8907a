/*
 * Starts a WeChat Pay request from a CommonWeChatPayBean and shows the outcome in a small result
 * screen, also passing each response to the UnifyPayPlugin WX listener. A static weChatPay
 * overload stores the callback, registers an app id and sends a PayReq. WeChat then starts this
 * activity, and onCreate or onNewIntent routes the intent through the SDK into onResp. For pay
 * responses, onResp reports the errCode and a message to the callback when one is set and writes
 * the message on screen. The screen stays until ok is called.
 */
package com.rm2020.xzhenhuishengqian.wxapi;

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
     * Created once in onCreate from the wx_appid resource; onNewIntent depends on that having
     * happened.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call. It may be null when a pay result reaches a new process;
     * onResp then only shows the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id is taken from com.od.R and the message id from this app's R; if
        // alert_dialog lacks either, findViewById returns null and setText throws.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current, and handleIntent passes the new result to
        // this instance's onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Closes the screen; nothing else in this activity calls finish().
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs first and for every response type, so the plugin sees even responses that the pay
        // check below ignores.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Non-pay responses stop here and leave the layout's default message visible.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { //支付
            String errStr = "支付失败：您取消了当前支付。";
            // The callback gets the raw errCode; for instance an errCode of -1 sends
            // "支付失败：其他异常。errCode:=-1", while the screen shows "支付失败：其他异常。" without the code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // 支付成功
                errStr = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errStr);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //支付过程中用户取消
                errStr = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, errStr);
            } else {
                //其他错误
                errStr = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // Set after the callback runs, so an exception in the callback leaves the message
            // unset.
            tvMsg.setText(errStr);
        }
    }

    /**
     * wxAppId is used to create and register the API, while the request's appId comes from the
     * bean, so the two need not match.
     */
    public static void weChatPay(Context activity, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        // All seven fields are copied from the bean as they are, and the result of sendReq is not
        // checked.
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(request);
    }

    /**
     * Same request, but the bean's appId is used for the API, the registration and the request.
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(request);
    }
}
