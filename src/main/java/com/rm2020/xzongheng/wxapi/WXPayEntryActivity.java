/*
 * Sends WeChat Pay requests and shows their outcome in a small dialog. weChatPay copies the signed
 * order fields from a CommonWeChatPayBean into a PayReq, stores the callback in the static field
 * and sends the request. WeChat then starts this activity, or delivers a new intent to it, and the
 * intent is handed to the SDK in onCreate or onNewIntent. onResp first forwards every response to
 * the UnifyPayPlugin WeChat listener. Then, for pay responses only, it reports the raw errCode and
 * a message to the callback and shows that message. The activity stays open until ok is called.
 */
package com.rm2020.xzongheng.wxapi;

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

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {

    private TextView tvMsg;
    private IWXAPI mIWXAPI;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg=(TextView)findViewById(R.id.alert_message);
        // 要用自己应用的appid，微信以此来区分是哪个app
        String appID = getString(R.string.wx_appid);
        // Kept in a field so that onNewIntent can reuse the same API object for intents delivered
        // to an existing instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, appID);
        mIWXAPI.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest payment result instead of the intent that
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    public void ok(View v){
        finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Runs before the type check, so the plugin sees responses of every type, including the
        // ones ignored below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
        String msg="";
        // Responses of any other type leave the dialog text empty as laid out and reach no
        // callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // The callback message also carries the code. For errCode -1 the callback gets
                // 支付失败：其他异常。errCode:=-1, while the dialog shows the message without the code.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * The appID argument is used only to create and register the API object. The request's appId
     * is taken from the bean.
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID,true);
        api.registerApp(appID);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId= bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr= bean.nonceStr;
        request.timeStamp= bean.timeStamp;
        request.sign= bean.sign;
        api.sendReq(request);
    }

    /**
     * Uses the bean's appId for creating the API object, for registering and for the request
     * itself.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId,true);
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
