/*
 * Sends WeChat Pay orders and shows their result. weChatPay keeps the caller's WeChatCallback in a
 * static field, copies the CommonWeChatPayBean fields into a PayReq and sends it through IWXAPI.
 * WeChat then delivers the reply to this activity through onCreate, or through onNewIntent when
 * the activity is reused, and IWXAPI dispatches it to onResp. onResp reports the raw error code
 * with a message to the callback and shows the message in the dialog until ok closes it.
 */
package com.lanvoro.oem.wxapi;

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

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call; onResp reads whatever is stored when the reply arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R while the layout and message id come from
        // com.cyvenia.oem.R; both must exist in the inflated layout or tv is null.
        TextView tv = findViewById(com.od.R.id.title);
        tv.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        // Reads the id from the wx_appid resource, which is independent of the appId passed to
        // weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest reply when the activity is brought back rather than
        // recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it fits the click handler signature Android expects from layout
     * declarations.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only payment replies are handled; any other type leaves the message and the callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String stCodeToMsg = "";
            // 0 means paid and -2 means cancelled; the raw code is passed to the callback
            // unchanged in every branch.
            if (resp.errCode == 0) {
                stCodeToMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, stCodeToMsg);
            } else if (resp.errCode == -2) {
                stCodeToMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, stCodeToMsg);
            } else {
                stCodeToMsg = "支付失败：其他异常。";
                // Only this branch adds the code to the callback text, for example errCode:=-1 for
                // -1; the dialog shows the bare text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, stCodeToMsg + "errCode:=" + resp.errCode);
            }
            // tvMsg comes from onCreate, so this relies on onCreate having run first.
            tvMsg.setText(stCodeToMsg);
        }
    }

    /**
     * Registers with the appId argument, while the request itself carries payBean.appId.
     */
    public static void weChatPay(final Context context, final String appId, final CommonWeChatPayBean payBean, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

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
     * Uses payBean.appId both to create and register the API and inside the request.
     */
    public static void weChatPay(final Context context, final CommonWeChatPayBean payBean, final WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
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
