/*
 * Starts a WeChat payment from prepared order fields and shows its result. weChatPay stores the
 * caller's callback in a static field and sends a PayReq. When WeChat returns, this activity shows
 * a dialog layout and lets the SDK parse the intent. For pay responses only, onResp passes the raw
 * error code and a message to the callback and puts a shorter message on screen. onNewIntent sends
 * later intents through the same handler.
 */
package com.evsatec.tp.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Shared between the static weChatPay starters and onResp; a later weChatPay call replaces the
	 * callback of an earlier one.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent() returns the latest result rather than the intent that created
		// the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// 5: pay response
		if (resp.getType() == 5) {
			final String out;
			// The callback gets resp.errCode unchanged, with 0 for success, -2 for cancel, and
			// anything else as a failure with the code appended. For example, -1 gives a callback
			// message ending "errCode:=-1", while the screen shows the text without the code.
			switch (resp.errCode) {
				case 0:
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
					out = "支付成功。";
					break;
				case -2:
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
					out = "支付失败：您取消了当前支付。";
					break;
				default:
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
					out = "支付失败：其他异常。";
					break;
			}

			// Responses of any type other than 5 leave the message view unchanged.
			tvMsg.setText(out);
		}
	}

	/**
	 * Creates and registers the API with wxAppId, while the request itself carries the bean's
	 * appId.
	 */
	public static void weChatPay(Context context,String wxAppId,CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback_) {
		weChatCallback = weChatCallback_;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
		api.registerApp(wxAppId);
		PayReq req = new PayReq();
		req.appId = commonWeChatPayBean.appId;
		req.partnerId = commonWeChatPayBean.partnerId;
		req.prepayId = commonWeChatPayBean.prepayId;
		req.packageValue = commonWeChatPayBean.packageValue;
		req.nonceStr = commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;
		api.sendReq(req);
	}
	/**
	 * Builds the same request, but uses the bean's appId for creating the API, registering it and
	 * the request alike.
	 */
	public static void weChatPay(Context context,CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback_) {
		weChatCallback = weChatCallback_;
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		api.registerApp(commonWeChatPayBean.appId);
		PayReq req = new PayReq();
		req.appId = commonWeChatPayBean.appId;
		req.partnerId = commonWeChatPayBean.partnerId;
		req.prepayId = commonWeChatPayBean.prepayId;
		req.packageValue = commonWeChatPayBean.packageValue;
		req.nonceStr = commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;
		api.sendReq(req);
	}
}
