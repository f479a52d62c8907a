/*
 * Sends WeChat app-payment requests and shows each result on a dialog-style screen. weChatPay
 * saves the caller's WeChatCallback in a static field, fills a PayReq from CommonWeChatPayBean and
 * sends it. When WeChat opens this activity, onCreate or onNewIntent hands the intent to the SDK,
 * which calls onResp. onResp handles payment responses only: it passes the raw error code and a
 * message to the callback, then shows the message until ok closes the screen.
 */
package com.eltatro.oem.wxapi;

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
     * Static so the activity WeChat opens can reach the callback stored by weChatPay; each call
     * replaces the previous one.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Held as a field so onNewIntent can reuse the API built in onCreate.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest result when this instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Click handler signature; because onResp never finishes the activity, this is how the result
     * screen closes.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Non-payment responses are ignored and the message view keeps its layout text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";

            // 0 and -2 get specific messages; any other code gets generic text, and the callback's
            // copy appends the code, e.g. -1 gives "支付失败：其他异常。errCode:=-1".
            if (resp.errCode == 0) {//支付成功
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {//支付取消
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {//其他异常
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            // The dialog shows the message without the code.
            tvMsg.setText(msg);
        }

    }

    /**
     * Registers under the appId argument, which may differ from info.appId placed in the request.
     */
    public static void weChatPay(Context context,String appId,CommonWeChatPayBean info,WeChatCallback callback){
        weChatCallback=callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId,true);
        mIWXAPI.registerApp(appId);
        PayReq request = new PayReq();

        // Fields are copied from info unchanged, so they must be the values the sign was computed
        // over.
        request.appId =info.appId;
        //必须使用官方申请的商户号
        request.partnerId =info.partnerId;
        request.prepayId =info.prepayId;
        //必须是"Sign=WXPay"
        request.packageValue = info.packageValue;
        request.nonceStr =info.nonceStr;
        request.timeStamp =info.timeStamp;
        request.sign =info.sign;

        mIWXAPI.sendReq(request);
    }

    /**
     * Like the overload above, but it registers under info.appId, so the registered id always
     * matches the request's appId.
     */
    public static void weChatPay(Context context,CommonWeChatPayBean info,WeChatCallback callback){
        weChatCallback=callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, info.appId,true);
        mIWXAPI.registerApp(info.appId);
        PayReq request = new PayReq();

        request.appId =info.appId;
        //必须使用官方申请的商户号
        request.partnerId =info.partnerId;
        request.prepayId =info.prepayId;
        //必须是"Sign=WXPay"
        request.packageValue = info.packageValue;
        request.nonceStr =info.nonceStr;
        request.timeStamp =info.timeStamp;
        request.sign =info.sign;

        mIWXAPI.sendReq(request);
    }
}
