/*
 * Starts WeChat Pay from order fields held in a CommonWeChatPayBean and shows the outcome in a
 * dialog-style activity that WeChat opens afterwards. weChatPay stores a static callback,
 * registers the app and sends a PayReq copied field by field from the bean. When WeChat returns,
 * onCreate or onNewIntent passes the intent to IWXAPI, which calls onResp. For pay responses,
 * onResp reports the raw errCode and a message to the callback and writes a message into the
 * dialog. The activity stays open until ok finishes it.
 */
package com.alvara.oem.wxapi;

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
     * Message view from the alert_dialog layout. It is looked up in onCreate before handleIntent,
     * because onResp writes into it.
     */
    private TextView tvMsg;
    /**
     * Kept so onNewIntent can reuse the instance built in onCreate. It is built from
     * R.string.wx_appid, not from the appId given to weChatPay.
     */
    private IWXAPI mIWXAPI;
    /**
     * Static because the system creates this activity, so it is the only link back to the caller
     * of weChatPay. Each payment overwrites it. It is null in a new process, so onResp only calls
     * it when it is set.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Must come after setContentView and the tvMsg lookup, since handling the intent can call
        // onResp, which sets tvMsg's text.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer result instead of the intent
        // that first created the activity.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with a single View parameter, the shape Android needs for an android:onClick handler.
     * It is the only place this class finishes itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
        // Only pay responses are handled; a response of any other type leaves the dialog text as
        // it was.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // errCode goes to the callback unchanged: 0 for success, -2 for cancel. Any other
            // value, say -1, sends "支付失败：其他异常。errCode:=-1", while the dialog shows the text
            // without the code.
            if (baseResp.errCode == 0) {
                msg = "支付成功。";                                          //操作成功
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
            } else {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 第一个参数 context 上下文
     * 第二个参数 appId 你自己申请的app AppID
     * 第三个参数 weChatPayBean 服务器返回的支付参数
     * 第四个参数 weChatCallback 结果回调
     */

    public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Overwrites the callback of any earlier payment, so a result reaches only the most recent
        // caller.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq payRequest = new PayReq();
        payRequest.appId = weChatPayBean.appId;
        payRequest.partnerId = weChatPayBean.partnerId;
        payRequest.prepayId = weChatPayBean.prepayId;
        payRequest.packageValue = weChatPayBean.packageValue;
        payRequest.nonceStr = weChatPayBean.nonceStr;
        payRequest.timeStamp = weChatPayBean.timeStamp;
        payRequest.sign = weChatPayBean.sign;
        // Only the registration uses the appId argument; the request itself carries
        // weChatPayBean.appId.
        api.sendReq(payRequest);
    }

    /**
     * Same as the four-argument overload, except that registration uses the bean's appId, so
     * registration and request share one id.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq payRequest = new PayReq();
        payRequest.appId = weChatPayBean.appId;
        payRequest.partnerId = weChatPayBean.partnerId;
        payRequest.prepayId = weChatPayBean.prepayId;
        payRequest.packageValue = weChatPayBean.packageValue;
        payRequest.nonceStr = weChatPayBean.nonceStr;
        payRequest.timeStamp = weChatPayBean.timeStamp;
        payRequest.sign = weChatPayBean.sign;
        api.sendReq(payRequest);
    }
}
