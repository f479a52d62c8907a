/*
 * Starts WeChat payments and shows their outcome in a small result dialog. weChatPay stores the
 * caller's callback statically, registers the app id and sends a PayReq copied from the order
 * bean. WeChat then opens this activity, which passes the intent to the SDK in onCreate or
 * onNewIntent so that onResp runs. onResp first forwards every response to UnifyPayPlugin. For
 * payment results it then calls back with the raw errCode and a message, and shows that message.
 */
package com.yb2020.tequan.wxapi;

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

    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Set by weChatPay. onResp skips reporting when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        // Must be set before handleIntent runs, because onResp writes the result text into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Kept in a field so onNewIntent can reuse it for later intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));


        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handling the new intent lets an instance that is
        // already running report another result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the dialog.
     */
    public void ok(View view) {

        finish();

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response goes to the plugin's WeChat listener first, whether or not it is a
        // payment.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { //判断是否为支付回调
            // The cancel text is the default and stays only for -2, since 0 and any other code
            // overwrite it. Example: errCode -1 shows the other-error text and calls back(-1, that
            // text followed by "errCode:=-1").
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 请求微信支付
     *
     * @param context 实体
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // Stored before sending because the result reaches a new activity instance.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appid, true);
        msgApi.registerApp(appid);
        PayReq req = new PayReq();
        // Registration uses the appid argument, while the request's appId comes from the bean. All
        // bean fields, including sign, are copied unchanged.
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        msgApi.sendReq(req);
    }


    /**
     * 请求微信支付，appId 取自订单
     *
     * @param context 实体
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // Here the bean's appId is used both for registration and for the request.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        msgApi.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        msgApi.sendReq(req);
    }
}
