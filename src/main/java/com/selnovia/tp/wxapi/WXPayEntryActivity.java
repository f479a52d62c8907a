/*
 * Starts WeChat Pay requests and presents their outcome in a dialog-style screen. weChatPay saves
 * the caller's callback in a static field, copies the order fields from the bean into a PayReq and
 * sends it. When WeChat reopens this activity, onCreate or onNewIntent hands the intent to the
 * SDK, which calls onResp. onResp passes the raw error code and a message to the callback and
 * shows the message in the dialog.
 */
package com.selnovia.tp.wxapi;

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
	 * Each weChatPay call replaces this, so only the latest payment's caller gets the result.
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
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent keeps getIntent() current, and handleIntent lets an already open instance
		// process a new result.
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Takes a View so it can act as a click handler; it only closes the screen.
	 */
	public void ok(View v){
		finish();
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp){
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		String msg = "支付失败：其他异常。";
		// Non-payment replies reach neither the callback nor the dialog text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				msg = "支付成功。";
				weChatCallback.back(resp.errCode, msg);
			} else if(resp.errCode == -2){
				msg = "支付失败：您取消了当前支付。";
				weChatCallback.back(resp.errCode, msg);
			} else {
				// Example: errCode -1 gives back(-1, "支付失败：其他异常。errCode:=-1"), while the dialog
				// shows the message without the code.
				weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				msg = "支付失败：其他异常。";
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * Registers with the appId argument, but the PayReq's appId comes from payBean; the other
	 * overload uses payBean.appId for both.
	 */
	public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId              = payBean.appId;
		req.partnerId          = payBean.partnerId;
		req.prepayId           = payBean.prepayId;
		req.packageValue       = payBean.packageValue;
		req.nonceStr           = payBean.nonceStr;
		req.timeStamp          = payBean.timeStamp;
		req.sign               = payBean.sign;
		api.sendReq(req);
	}

	/**
	 * Only sends the request; the outcome arrives later through onResp and the stored callback.
	 */
	public static void weChatPay(Context mContext, CommonWeChatPayBean payBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, payBean.appId, true);
		api.registerApp(payBean.appId);
		PayReq req = new PayReq();
		req.appId              = payBean.appId;
		req.partnerId          = payBean.partnerId;
		req.prepayId           = payBean.prepayId;
		req.packageValue       = payBean.packageValue;
		req.nonceStr           = payBean.nonceStr;
		req.timeStamp          = payBean.timeStamp;
		req.sign               = payBean.sign;
		api.sendReq(req);
	}
}
