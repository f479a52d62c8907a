/*
 * Shows the outcome of a WeChat Pay request on a dialog-style screen and forwards it to the
 * caller. The static weChatPay overloads store a WeChatCallback in a shared static field, copy the
 * order fields of a CommonWeChatPayBean into a PayReq and send it. WeChat then opens this
 * activity, and onCreate or onNewIntent passes its intent to the SDK so that onResp runs. onResp
 * hands the raw errCode to the callback and writes a message into tvMsg. The screen stays open
 * until ok is invoked.
 */
package com.brinofen.tiepai.wxapi;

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
     * Looked up in onCreate before handleIntent, since onResp writes into it.
     */
    private TextView tvMsg;
    /**
     * Kept so onNewIntent can reuse the same API object.
     */
    private IWXAPI mIWXAPI;
    /**
     * Written by both weChatPay overloads, read by onResp in whichever instance WeChat opens.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        // The title id comes from com.od.R, while the layout and message come from com.cyvenia.oem.R.
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // handleIntent decodes the intent and calls onResp on this instance.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running instance is reused, setIntent makes getIntent return the new intent,
        // and handleIntent processes it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Takes a View so it can serve as a click handler; onResp never closes the screen itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only pay responses are handled; other types leave the message unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String text = "支付失败：您取消了当前支付。";
            // 0 and -2 are the SDK's ERR_OK and ERR_USER_CANCEL; any other code, e.g. -1, gets the
            // generic message and callback text ending "errCode:=-1".
            if(resp.errCode == 0){
                text = "支付成功。";
                // The null check lets a payment started without a callback still show its result.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            }else if(resp.errCode == -2){
                text = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            }else{
                text = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(text);
        }
    }

    /**
     * wxAppId creates and registers the API, while the request itself carries the bean's appId.
     */
    static public void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxapi.registerApp(wxAppId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp= commonWeChatPayBean.timeStamp;
        request.sign= commonWeChatPayBean.sign;
        wxapi.sendReq(request);
    }

    /**
     * Uses the bean's appId both to register and inside the request, so one value drives both.
     */
    static public void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp= commonWeChatPayBean.timeStamp;
        request.sign= commonWeChatPayBean.sign;
        wxapi.sendReq(request);
    }
}
