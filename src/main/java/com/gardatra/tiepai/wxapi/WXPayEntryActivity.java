/*
 * Sends WeChat Pay requests and displays their results. weChatPay moves the order fields from
 * CommonWeChatPayBean into a PayReq, keeps the callback in a static field and calls sendReq.
 * WeChat then starts this activity, which lets the SDK parse its intent so that onResp can report
 * the raw errCode with a message to the callback, when one is set, and write the message into the
 * dialog.
 */
package com.gardatra.tiepai.wxapi;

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
 * 微信支付回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and overwritten by each weChatPay call; only the latest payer receives the result,
     * and it is null when the pay response arrives after the process was recreated.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view is looked up through com.od.R, while the message view comes from the
        // app's own R.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * A result delivered to an already running instance arrives here. setIntent replaces the
     * stored intent, and handleIntent runs onResp for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * The View argument lets a layout bind this as an onClick handler, and it just closes the
     * dialog.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * Responses other than COMMAND_PAY_BY_WX are ignored. With no callback set, the dialog still
     * shows the result. Mapping: 0 gives 支付成功。, -2 gives the cancel text, and any other code, say
     * -3, sends 支付失败：其他异常。errCode:=-3 to the callback.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // This default is the cancel message, so the -2 branch leaves it as is.
        String str = "支付失败：您取消了当前支付。";
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                str = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, str);
                }
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                }
            } else {
                str = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode,"支付失败：其他异常。" + "errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(str);
        }

    }

    /**
     * 微信支付
     *
     * @param wxAppId
     * @param bean
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean bean, WeChatCallback callback) {
        // The callback is replaced before sending. PayReq.appId comes from the bean, while
        // registration uses the wxAppId argument.
        weChatCallback = callback;

        final IWXAPI api = WXAPIFactory.createWXAPI(context,
                wxAppId, true);
        api.registerApp(wxAppId);

        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }

    /**
     * 微信支付
     *
     * @param bean
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        // Identical to the overload above, except the bean's appId also drives createWXAPI and
        // registerApp.
        weChatCallback = callback;

        final IWXAPI api = WXAPIFactory.createWXAPI(context,
                bean.appId, true);
        api.registerApp(bean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }
}
