/*
 * Starts WeChat payments and shows their outcome. Both weChatPay overloads store a callback in the
 * static field and send a PayReq copied from a CommonWeChatPayBean. WeChat then opens this
 * activity, which shows a dialog layout, passes the Intent to the SDK and receives onResp. onResp
 * first forwards every response to the UnifyPayPlugin listener. For pay responses it then reports
 * the raw errCode and a message to the callback and to the dialog. The dialog stays open until ok
 * closes it.
 */
package com.kt0407.hkt.wxapi;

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
     * Set by weChatPay and read in onResp, which skips it when it is null. Only the latest caller
     * gets the result.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept in a field so onNewIntent can reuse the same SDK object when a result reaches an
     * existing instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * The dialog's message line, where onResp writes the payment text.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R, while the message id comes from the app's own R.
        TextView alert_title = ((TextView) findViewById(com.od.R.id.title));
        alert_title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // handleIntent runs after setContentView, so tvMsg already exists when onResp writes to
        // it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest Intent, and the result is then dispatched as
        // in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 关闭页面
     */
    public void ok(View view) {
        // The View parameter is the form Android needs for a layout onClick handler. onResp never
        // finishes the activity itself.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, of any type, goes to the UnifyPayPlugin listener before the local
        // handling below.
        UnifyPayPlugin.getInstance(this).getWXListener()
                .onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses reach the callback and the dialog; other types stop after the plugin.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int error = 0;
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                // The callback gets the SDK errCode unchanged: 0 here and -2 for cancel, not the
                // 1/2/3 codes WXEntryActivity uses.
                error = resp.errCode;
                if (weChatCallback != null) {
                    weChatCallback.back(error, msg);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                error = resp.errCode;
                if (weChatCallback != null) {
                    weChatCallback.back(error, msg);
                }
            } else {
                msg = "支付失败：其他异常。";
                error = resp.errCode;
                if (weChatCallback != null) {
                    // For errCode -1 the callback gets "支付失败：其他异常。errCode:=-1", while the dialog
                    // shows the text without the code.
                    weChatCallback.back(error,
                            msg + "errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context ctx, String appId, CommonWeChatPayBean info, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, true);
        // registerApp uses the appId argument, but the request carries info.appId, so the two can
        // differ.
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = info.appId;
        request.partnerId = info.partnerId;
        request.prepayId = info.prepayId;
        request.packageValue = info.packageValue;
        request.nonceStr = info.nonceStr;
        request.timeStamp = info.timeStamp;
        request.sign = info.sign;
        api.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context ctx, CommonWeChatPayBean info, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload takes the app id from the bean for both the API object and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, info.appId, true);
        api.registerApp(info.appId);
        PayReq request = new PayReq();
        request.appId = info.appId;
        request.partnerId = info.partnerId;
        request.prepayId = info.prepayId;
        request.packageValue = info.packageValue;
        request.nonceStr = info.nonceStr;
        request.timeStamp = info.timeStamp;
        request.sign = info.sign;
        api.sendReq(request);
    }
}
