/*
 * Starts WeChat Pay and shows the outcome. weChatPay stores a WeChatCallback in a static field,
 * copies the order fields from CommonWeChatPayBean into a PayReq and sends it. WeChat then opens
 * this activity, which passes the intent to the SDK so that onResp can forward the raw errCode and
 * a message to the callback and show the message in a dialog-style layout. The user closes the
 * screen through ok.
 */
package com.calvotro.tiepai.wxapi;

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
    /**
     * Shared between the static weChatPay calls and the instance WeChat opens. The last weChatPay
     * call decides who receives the result.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView)findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // handleIntent may call onResp right away, so tvMsg has to be looked up before this line.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. Handling the intent again lets a result delivered to
        // an instance that is already running update the message.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }


    /**
     * Closes the result screen. The (View) signature matches an XML onClick handler.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay results are handled. Other types leave the message view as the layout set it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";

            // The callback gets the SDK errCode unchanged, for example 0 on success and -2 on
            // cancel, unlike the 1/2/3 codes used by WXEntryActivity.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode, msg);
            } else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, msg);
            }else{
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);

        }

    }

    /**
     * 支付
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean data, WeChatCallback weChatCallback) {
        // The SDK is created and registered with the appid argument, while the request itself
        // carries data.appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        PayReq payReq = new PayReq();
        payReq.appId = data.appId;
        payReq.partnerId = data.partnerId;
        payReq.prepayId = data.prepayId;
        payReq.packageValue = data.packageValue;
        payReq.nonceStr = data.nonceStr;
        payReq.timeStamp = data.timeStamp;
        payReq.sign = data.sign;
        api.sendReq(payReq);
    }

    /**
     * Same as the overload above, but data.appId is used both for SDK registration and in the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, data.appId, true);
        api.registerApp(data.appId);
        PayReq payReq = new PayReq();
        payReq.appId = data.appId;
        payReq.partnerId = data.partnerId;
        payReq.prepayId = data.prepayId;
        payReq.packageValue = data.packageValue;
        payReq.nonceStr = data.nonceStr;
        payReq.timeStamp = data.timeStamp;
        payReq.sign = data.sign;
        api.sendReq(payReq);
    }
}
