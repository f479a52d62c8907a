/*
 * Starts WeChat payments and displays their outcome, while also forwarding every WeChat response
 * to the UnifyPayPlugin listener. A weChatPay overload saves the caller's WeChatCallback
 * statically, registers an app id and sends a PayReq filled from a CommonWeChatPayBean. When
 * WeChat returns, onCreate or onNewIntent hands the intent to handleIntent, which calls onResp.
 * onResp forwards the response to the plugin, then, for payment responses only, reports the error
 * code and a message to the callback when one is set and shows the message on screen.
 */
package com.dc0617.dcsh.wxapi;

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
	 * Only the latest weChatPay caller's callback is kept here; it may still be unset when a pay
	 * response arrives.
	 */
	public static WeChatCallback weChatCallback;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The screen reuses the alert_dialog layout; its title is replaced, and its message view
    	// is kept for onResp.
    	setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

    /**
     * A reused instance gets the new intent through setIntent, so getIntent matches it, and
     * handleIntent then processes it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes one View, the signature a layout onClick attribute can call; it dismisses the result
     * screen.
     */
    public void ok(View view) {
    	finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response, of any type, reaches the UnifyPayPlugin WeChat listener first, before
		// the type check below, including responses this method otherwise ignores.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Codes 0 and -2 map to fixed messages; any other code, for example -1, is appended to the
		// callback's message, while the screen shows only the generic failure text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "";
			if (resp.errCode == 0) {
				msg = "支付成功。";
				// Each branch calls the callback only when one is set, so a result arriving
				// without a weChatPay caller still updates the message view.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				
			} else if (resp.errCode == -2) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
				
			} else {
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}
	
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean params, WeChatCallback callback){
		weChatCallback = callback;
		// Creates and registers the API with the appId argument, but the request carries
		// params.appId. The overload below uses params.appId throughout.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		PayReq request = new PayReq();
		request.appId = params.appId;
		request.partnerId = params.partnerId;
		request.prepayId= params.prepayId;
		request.packageValue = params.packageValue;
		request.nonceStr= params.nonceStr;
		request.timeStamp= params.timeStamp;
		request.sign= params.sign;
		api.sendReq(request);
	}
	public static void weChatPay(Context context, CommonWeChatPayBean params, WeChatCallback callback){
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, params.appId, true);
		api.registerApp(params.appId);
		PayReq request = new PayReq();
		request.appId = params.appId;
		request.partnerId = params.partnerId;
		request.prepayId= params.prepayId;
		request.packageValue = params.packageValue;
		request.nonceStr= params.nonceStr;
		request.timeStamp= params.timeStamp;
		request.sign= params.sign;
		api.sendReq(request);
	}

}
