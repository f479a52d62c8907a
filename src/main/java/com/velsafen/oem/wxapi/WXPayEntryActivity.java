/*
 * Starts WeChat Pay and displays its result. A static weChatPay overload saves the caller's
 * callback, registers an app id and sends a PayReq filled from a CommonWeChatPayBean. When WeChat
 * returns, the activity shows the alert dialog layout and hands the intent to the SDK. onResp then
 * reports the raw code and a message to the saved callback and puts the message in the dialog,
 * which stays until ok finishes it.
 */
package com.velsafen.oem.wxapi;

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
	 * Held so onNewIntent can dispatch later intents with the same instance.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);
		TextView textView = findViewById(com.od.R.id.title);
		textView.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);


		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent before handling it, so getIntent reflects the latest result.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * The only place this activity finishes; the result stays on screen until then.
	 */
	public void ok(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Only payment responses are handled; others change neither the text nor the callback.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：您取消了当前支付。";
			// The SDK code goes to the callback unchanged: 0 success, -2 cancel, and any other
			// value gets the generic text plus the code, e.g. "errCode:=-1".
			if (resp.errCode == 0) {
				msg = "支付成功。";
				weChatCallback.back(resp.errCode, "支付成功。");
			} else if (resp.errCode == -2) {
				msg = "支付失败：您取消了当前支付。";
				weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
			} else {
				msg = "支付失败：其他异常。";
				weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * APP_ID creates and registers the API, but the request uses payBean.appId, and the two are
	 * never checked against each other.
	 */
	public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean payBean, final WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = payBean.appId;  //微信appid
		req.partnerId = payBean.partnerId; // 微信商户号
		req.prepayId = payBean.prepayId;
		req.packageValue = payBean.packageValue;
		req.nonceStr = payBean.nonceStr;
		req.timeStamp = payBean.timeStamp;
		req.sign = payBean.sign;
		//打开微信支付收银台
		api.sendReq(req);
	}

	/**
	 * Uses payBean.appId for creation, registration and the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean payBean, final WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
		api.registerApp(payBean.appId);
		PayReq req = new PayReq();
		req.appId = payBean.appId;  //微信appid
		req.partnerId = payBean.partnerId; // 微信商户号
		req.prepayId = payBean.prepayId;
		req.packageValue = payBean.packageValue;
		req.nonceStr = payBean.nonceStr;
		req.timeStamp = payBean.timeStamp;
		req.sign = payBean.sign;
		//打开微信支付收银台
		api.sendReq(req);
	}
}
