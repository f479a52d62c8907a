/*
 * Starts WeChat Pay from an order bean and shows the outcome in a dialog-style activity. The
 * static weChatPay methods save a callback in a static field and send a PayReq. WeChat then starts
 * this activity or sends it a new intent, which is passed to the SDK in onCreate or onNewIntent so
 * that onResp runs. onResp reacts only to payment responses: it reports WeChat's errCode and a
 * message to the callback and shows a message in the dialog. The activity stays open until ok is
 * called.
 */
package com.velvira.tp.wxapi;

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

/**
 * Payment result screen for the com.velvira.tp package. Unlike the other copy, it does not
 * forward responses to the UnionPay plugin.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Held so onNewIntent can pass later intents to the same API object.
     */
    private IWXAPI mIWXAPI;
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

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
     * Matches the public void (View) signature required by android:onClick; this is the only place
     * the activity finishes.
     */
    public void ok(View view){
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent reflect the newest intent before it is handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);//-2为自反回
        // Other response types pass through with no callback and no message change.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Preset to the cancel text so ERR_USER_CANCEL (-2) needs no assignment. Example:
            // errCode -1 lands in default; the callback gets (-1, "支付失败：其他异常。errCode:=-1") and the
            // dialog shows the generic failure.
            String msg = "支付失败：您取消了当前支付。";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:{
                    // The callback gets WeChat's raw errCode, 0 here, not a remapped status.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                    msg = "支付成功。";
                }
                break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:{
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
                break;

                default: {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    msg = "支付失败：其他异常。";
                }
            }
            // Written only for payment responses; otherwise the message view keeps its layout
            // text.
            tvMsg.setText(msg);
        }
    }

    // 微信支付
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Stored before sendReq because the result reaches a separate activity instance; a second
        // call before the first result overwrites it.
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // Registers with the wxAppId argument while the request carries the bean's appId, so both
        // should hold the same value.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        PayReq request = new PayReq();
        // The seven fields are copied unchanged; WeChat verifies sign against the others, so none
        // may be altered after the order is prepared.
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

    // 微信支付
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // The bean's appId is used for creating the API object, registering it and filling the
        // request.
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
