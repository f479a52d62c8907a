/*
 * Sends WeChat Pay requests and shows the payment result in a dialog-styled activity that WeChat
 * opens when payment ends. weChatPay stores a callback in a static field and sends a PayReq built
 * from a prepared order bean. The SDK later delivers the result to onResp through onCreate or
 * onNewIntent. onResp hands every response to the UnionPay plugin's WeChat listener first. Then,
 * for payment responses only, it reports WeChat's raw errCode to the callback and writes a message
 * into the dialog. The screen stays open until ok is called.
 */
package com.elledex.tp.wxapi;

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
     * Kept as a field so onNewIntent can reuse the same API object for later intents.
     */
    private IWXAPI mIWXAPI;
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // The title view comes from the com.od resource class, while the layout and message view
        // come from com.cyvenia.oem.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * Has the public void (View) signature that an android:onClick attribute in a layout requires;
     * it is the only place this activity finishes.
     */
    public void ok(View view){
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, so a result delivered to a running
        // instance is not confused with the one that first launched it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs for every response type, before the type check below, so the UnionPay plugin sees
        // results even when this activity ignores them.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);//-2为自反回
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            int errCode = resp.errCode;
            // The default text is the cancel message, so the -2 case only needs to notify the
            // callback. Example: errCode -1 falls to default; the callback gets (-1,
            // "支付失败：其他异常。errCode:=-1") and the dialog shows the generic failure text.
            String msg = "支付失败：您取消了当前支付。";
            switch (errCode) {
                case 0: {
                    // Unlike WXEntryActivity's 1/2/3 codes, the callback here receives WeChat's
                    // own errCode: 0, -2 or whatever else was returned.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                    msg = "支付成功。";
                }
                break;
                case -2: {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                }
                break;
                default: {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                    msg = "支付失败：其他异常。";
                }
            }
            // Non-payment responses skip this, leaving the message view with whatever the layout
            // set.
            tvMsg.setText(msg);
        }
    }

    // 微信支付
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Stored before sending, because the result arrives in a separate activity instance that
        // reads only this static field. A second payment started before the first returns replaces
        // the callback.
        WXPayEntryActivity.weChatCallback = weChatCallback;

        // This overload registers with the wxAppId argument but copies appId from the bean into
        // the request, so the two values are expected to match.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        PayReq request = new PayReq();
        // All seven fields pass through unchanged from the bean. WeChat checks sign against the
        // others, so they must all come from the same prepared order.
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

        // Uses the bean's appId to create and register the API object as well as in the request,
        // so the caller needs no separate appid.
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
