/*
 * Launches WeChat Pay from a CommonWeChatPayBean and shows the outcome on this activity's
 * alert_dialog layout while also reporting it to a WeChatCallback. The weChatPay overloads save
 * the callback in the static weChatCallback field, register the app and send a PayReq. The
 * activity WeChat opens hands each intent to the SDK from onCreate or onNewIntent, and the SDK
 * then calls onResp. The screen closes only when ok is called.
 */
package com.evnerio.tiepai.wxapi;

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

public class WXPayEntryActivity extends Activity
        implements IWXAPIEventHandler {

    /**
     * Kept after onCreate so onNewIntent can reuse the same SDK object for each later intent.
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
        tvMsg= (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled now.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Just finishes the activity. The View parameter gives it the shape of a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Non-pay responses are skipped entirely, leaving the callback uncalled and the message
        // text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                // Each branch skips the callback when none is stored but still updates the
                // on-screen text. errCode is passed through unchanged.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                tvMsg.setText("支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                tvMsg.setText("支付失败：您取消了当前支付。");
            } else {
                // Only the callback message includes the code. For example, errCode -1 gives
                // back(-1, "支付失败：其他异常。errCode:=-1"), while tvMsg omits it.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                tvMsg.setText("支付失败：其他异常。");
            }
        }
    }

    /**
     * @param appId            应用ID
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // The appId argument creates and registers the API object. The request's appId is always
        // taken from the bean instead.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        /// 将应用的appId注册到微信
        api.registerApp(appId);
        PayReq request = new PayReq();
        // Each field is copied as given. Nothing is computed or validated, so the bean must
        // already hold a matching sign.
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
     * @param commonWeChatPayBean 其中 CommonWeChatPayBean appid 参数不能为空，否则将无法启动微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Here the bean's appId serves for the API object, the registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        /// 将应用的appId注册到微信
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
