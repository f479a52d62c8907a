/*
 * Starts WeChat Pay for an order prepared elsewhere and shows the outcome in a small dialog. The
 * static weChatPay overloads store the caller's callback in the static weChatCallback field, copy
 * the order fields from CommonWeChatPayBean into a PayReq and send it. WeChat then starts this
 * activity, or delivers to it through onNewIntent when it is already open, and the SDK calls
 * onResp. onResp first forwards every reply to the UnifyPayPlugin WeChat listener, then handles
 * pay replies only, calling the callback and writing the result text.
 */
package com.sh2023.xbs.wxapi;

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

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Stays null if neither weChatPay overload ran first; onResp checks for that before each call.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // Looked up before handleIntent runs, because onResp, reached from handleIntent, writes to
        // tvMsg.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //通过WXAPIFactory工厂，获取IWXApI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and handleIntent then handles a
        // reply delivered to this open activity using the mIWXAPI created in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * onResp never finishes the activity, so the result dialog stays up until this runs; its
     * single View parameter matches the form Android uses for click handlers named in a layout.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs before the type check below, so the plugin receives every reply, including ones
        // that are not pay replies.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // The raw WeChat code goes to the callback as it is: 0 for paid, -2 for cancelled,
            // anything else as a failure. Other failures have the code added to the text, for
            // example "支付失败：其他异常。errCode:=-1". With no callback, only the text is shown.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * The scope argument is the app id for createWXAPI and registerApp, while the PayReq's own
     * appId comes from payBean.
     */
    public static void weChatPay(Context context, String scope, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // 微信support app系列-跳转微信支付界面

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, scope, true);
        api.registerApp(scope);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    /**
     * Like the overload above, except that payBean.appId is used for createWXAPI and registerApp
     * as well as for the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // 微信support app系列-跳转微信支付界面

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
