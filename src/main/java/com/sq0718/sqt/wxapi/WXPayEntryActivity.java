/*
 * Sends WeChat Pay requests and shows their outcome in a small result dialog. weChatPay stores the
 * caller's callback, copies the order fields and signature from a CommonWeChatPayBean into a
 * PayReq and sends it. WeChat then opens this activity, and the intent is handled in onCreate, or
 * in onNewIntent when an existing instance is reused. onResp turns the pay errCode into a message,
 * passes the raw code to the callback if one is set, and leaves the message in the dialog until
 * the user taps ok.
 */
package com.sq0718.sqt.wxapi;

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
     * Created once in onCreate and kept so onNewIntent can dispatch later intents without building
     * another instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Overwritten by each weChatPay call; when it is null a pay response is only shown, not
     * reported.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // The API is built from the wx_appid resource, not from the id used in weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result dialog. By the time the user taps it, the callback has already been told
     * the outcome.
     */
    public void ok(View layout) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses change the dialog; any other type leaves the layout's text as it is.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets WeChat's errCode unchanged. For example, -1 falls to the last
            // branch and sends (-1, "支付失败：其他异常。errCode:=-1"), while the dialog shows only the
            // generic failure text.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);

        }
    }


    //**微信支付  */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean bean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        // This overload registers and builds the API under the wxAppId argument, while the request
        // itself carries bean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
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

    //**微信支付  */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        // Same as the other overload, except that bean.appId is used both to register and in the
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
