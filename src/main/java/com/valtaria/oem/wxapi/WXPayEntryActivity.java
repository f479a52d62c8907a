/*
 * Sends a WeChat Pay request and displays its result in a small dialog. Either weChatPay overload
 * records the caller's callback in a static field, fills a PayReq from the prepared order and
 * sends it. WeChat then opens this activity, which creates its SDK handle from the wx_appid
 * resource and passes it the intent, so onResp runs. onResp gives the raw error code to the
 * callback when one is set and writes a short message into the dialog. The activity stays open
 * until ok is invoked.
 */
package com.valtaria.oem.wxapi;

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
     * Set only by weChatPay; the latest call wins, and onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Stored in a field so onNewIntent can pass later intents to the same handle.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and handleIntent runs onResp again
        // when the activity is reused for another result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View-parameter signature a layout onClick handler needs, and it is the only place
     * this activity finishes.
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

        // Non-payment responses are ignored and leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tip = "";
            // The static field is read once, so the null check and the call in each branch use the
            // same reference even if weChatPay stores a new one meanwhile.
            WeChatCallback callback = weChatCallback;
            // errCode is passed through unchanged: 0 is success, -2 is a user cancel, and anything
            // else is a failure. For -1 the dialog shows the generic failure text, while the
            // callback message ends with "errCode:=-1".
            if (resp.errCode == 0) {//成功
                tip = "支付成功。";
                if (callback != null) {
                    callback.back(resp.errCode, "支付成功。");
                }
            } else if (resp.errCode == -2) {//取消
                tip = "支付失败：您取消了当前支付。";
                if (callback != null) {
                    callback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {//其他
                tip = "支付失败：其他异常。";
                if (callback != null) {
                    callback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }

            tvMsg.setText(tip);
        }
    }

    /**
     * 微信支付
     *
     * @param mContext
     * @param wx_appid
     * @param wx_data
     * @param weChatCallback 支付结果回调
     */
    public static void weChatPay(Context mContext, String wx_appid, CommonWeChatPayBean wx_data, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registers wx_appid, but request.appId comes from wx_data; the two-argument overload uses
        // wx_data.appId for both.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx_appid, true);
        api.registerApp(wx_appid);

        // All fields, including sign, are copied from wx_data unchanged; nothing here computes or
        // checks them.
        PayReq request = new PayReq();
        request.appId = wx_data.appId;
        request.partnerId = wx_data.partnerId;
        request.prepayId = wx_data.prepayId;
        request.packageValue = wx_data.packageValue;
        request.nonceStr = wx_data.nonceStr;
        request.timeStamp = wx_data.timeStamp;
        request.sign = wx_data.sign;

        api.sendReq(request);
    }

    /**
     * Same steps as the overload above, with the app id read from wx_data instead of a separate
     * argument.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean wx_data, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx_data.appId, true);
        api.registerApp(wx_data.appId);

        PayReq request = new PayReq();
        request.appId = wx_data.appId;
        request.partnerId = wx_data.partnerId;
        request.prepayId = wx_data.prepayId;
        request.packageValue = wx_data.packageValue;
        request.nonceStr = wx_data.nonceStr;
        request.timeStamp = wx_data.timeStamp;
        request.sign = wx_data.sign;

        api.sendReq(request);
    }

}
