/*
 * Shows WeChat payment results. Each weChatPay overload saves the caller's WeChatCallback in a
 * static field, fills a PayReq from a CommonWeChatPayBean and sends it. WeChat then opens this
 * activity, and onCreate or onNewIntent passes the intent to the SDK, which calls onResp. onResp
 * reports the error code and a message to the callback and writes the message into the dialog
 * layout.
 */
package com.welnebex.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * onResp uses this without a null check, so a weChatPay call has to come before any result is
     * delivered.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Stored so onNewIntent can handle later intents with the same API instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle=findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg=findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent keeps getIntent current. Handling it lets a result sent to an
        // instance that is already running reach onResp.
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
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        String msgTxt="";
        // Only responses of type 5 are handled. Other types leave the message text unchanged and
        // call no callback.
        if (baseResp.getType() == 5) {
            switch (baseResp.errCode) {
                case 0:
                    msgTxt="支付成功。";
                    // The callback receives the raw errCode, so 0 means success and -2
                    // cancellation for the caller as well.
                    weChatCallback.back(baseResp.errCode,msgTxt);
                    break;
                case -2:
                    msgTxt="支付失败：您取消了当前支付。";
                    weChatCallback.back(baseResp.errCode,msgTxt);
                    break;
                default:
                    msgTxt="支付失败：其他异常。";
                    // Other codes, for example -1, reach the callback as the message with
                    // "errCode:=-1" appended; the screen shows the short text only.
                    weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
                    break;
            }

            tvMsg.setText(msgTxt);

        }
    }

    /**
     * Registers the API under wx_appId but puts vo.appId in the request, so the two values are not
     * forced to agree.
     */
    public static void weChatPay(Context context, String wx_appId, CommonWeChatPayBean vo, WeChatCallback wxCallback){
        weChatCallback=wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId, true);
        api.registerApp(wx_appId);

        PayReq req = new PayReq();
        req.appId = vo.appId;
        req.partnerId = vo.partnerId;
        req.prepayId = vo.prepayId;
        req.packageValue = vo.packageValue;
        req.nonceStr = vo.nonceStr;
        req.timeStamp = vo.timeStamp;
        req.sign = vo.sign;
        api.sendReq(req);
    }

    /**
     * Works like the overload above but registers with vo.appId too.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean vo, WeChatCallback wxCallback){
        weChatCallback=wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, vo.appId, true);
        api.registerApp(vo.appId);

        PayReq req = new PayReq();
        req.appId = vo.appId;
        req.partnerId = vo.partnerId;
        req.prepayId = vo.prepayId;
        req.packageValue = vo.packageValue;
        req.nonceStr = vo.nonceStr;
        req.timeStamp = vo.timeStamp;
        req.sign = vo.sign;
        api.sendReq(req);
    }
}
