/*
 * Sends a WeChat payment request and shows the result on a dialog-style screen. weChatPay puts the
 * caller's callback in a static field and sends a PayReq copied from a CommonWeChatPayBean. WeChat
 * opens this activity with the reply; onCreate builds the view and calls handleIntent, which leads
 * to onResp. onResp passes the raw errCode to the callback and sets the message in tvMsg. The
 * screen closes only through ok.
 */
package com.rensatia.oem.wxapi;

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
	 * Must be set by weChatPay before a pay reply arrives. onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;
	private IWXAPI mIWXAPI;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		// Found before handleIntent, since onResp sets its text and can run during that call.
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent() current when an open instance receives
		// another reply, which is then handled as in onCreate.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closes the screen; onResp leaves it open so the result can be read.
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
		// Replies of other types are ignored and leave the text unchanged. The callback gets the
		// SDK errCode unchanged, not a mapped code.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				result = "支付成功。";
				if (weChatCallback != null) {
					weChatCallback.back(resp.errCode, result);
				}
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				result = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) {
					weChatCallback.back(resp.errCode, result);
				}
			} else {
				result = "支付失败：其他异常。";
				if (weChatCallback != null) {
					// Only the callback message includes the code: an errCode of -1 yields
					// "支付失败：其他异常。errCode:=-1", while tvMsg gets the shorter text.
					weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				}
			}

			tvMsg.setText(result);

		}
	}

	/**
	 * The explicit appId goes to createWXAPI and registerApp; the request itself still carries
	 * bean.appId.
	 */
	public static void weChatPay(Context ctx, String appId, CommonWeChatPayBean bean, WeChatCallback cb) {
		weChatCallback = cb;
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, true);
		api.registerApp(appId);
		// The bean's values are copied one by one into the request without any check or
		// calculation.
		PayReq request = new PayReq();
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;
		api.sendReq(request);
	}

	public static void weChatPay(Context ctx, CommonWeChatPayBean bean, WeChatCallback cb) {
		weChatCallback = cb;
		// Here bean.appId is used for the API too, so the caller passes no separate id.
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, bean.appId, true);
		api.registerApp(bean.appId);
		PayReq request = new PayReq();
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;
		api.sendReq(request);
	}
}
