/*
 * Sends a WeChat Pay request and displays its outcome on a dialog-style screen. weChatPay saves
 * the callback in the static field, copies the signed order from a CommonWeChatPayBean into a
 * PayReq and sends it. The SDK then delivers the result here, and both onCreate and onNewIntent
 * pass the intent through the stored IWXAPI to onResp. onResp puts a message in tvMsg and reports
 * the SDK error code to the callback, and the screen remains until ok closes it.
 */
package com.sytazo.tiepai.wxapi;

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
 * 支付结果处理界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static WeChatCallback weChatCallback;

	/**
	 * Held as a field so onNewIntent can dispatch later intents with it.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);

        //设置 标题
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        //获取内容单元
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the latest result intent instead of the one that created the
        // activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored, leaving the message text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String msg;
        	// The callback gets the raw SDK code rather than a remapped status. For errCode -1 it
        	// receives "支付失败：其他异常。errCode:=-1", while the screen shows only "支付失败：其他异常。".
        	if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            }else if(resp.errCode == -2){
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
			}

            tvMsg.setText(msg);
        }
    }

    public static void weChatPay (Context context, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback callback) {

        // Registers and sends with the given wxAppId, while the request's own appId still comes
        // from payBean.
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId= payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr= payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    public static void weChatPay (Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {

        weChatCallback = callback;

        // Registers with the app id carried in payBean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);

        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId= payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr= payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
