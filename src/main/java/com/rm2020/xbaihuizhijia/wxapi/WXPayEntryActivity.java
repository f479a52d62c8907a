/*
 * Shows WeChat payment results on a dialog-style screen and forwards them to a static callback.
 * Either weChatPay overload copies the order fields of a CommonWeChatPayBean into a PayReq, stores
 * the callback and sends the request. WeChat then opens this activity, and onCreate or onNewIntent
 * passes the intent to the SDK so that onResp gets the outcome. onResp ignores responses that are
 * not payments, reports the raw error code and a message to the callback, and shows the message,
 * and ok closes the screen.
 */
package com.rm2020.xbaihuizhijia.wxapi;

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

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	/**
	 * The API object is kept as a field so that onNewIntent can reuse it when the activity
	 * receives a later result.
	 */
	private IWXAPI mIWXAPI;

	private TextView tvMsg;
	/**
	 * Set by either weChatPay overload; onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		// The API is created after the views are looked up because handleIntent can lead to
		// onResp, which writes to tvMsg.
		mIWXAPI = WXAPIFactory.createWXAPI(this,
				getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return the newest result rather than the one that
		// first created the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Takes a View so it can act as a click handler for the dialog's button and close the screen.
	 */
	public void ok(View v) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		String result = "";
		// Only payment responses are handled; any other type leaves the screen text empty.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {

				// Unlike the login activity, the callback gets WeChat's raw code: 0 for success,
				// -2 for cancel, and any other code, such as -1, falls to default with the code
				// appended to the message.
				case 0:
					if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
					result = "支付成功。";
					break;
				case -2:
					if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
					result = "支付失败：您取消了当前支付。";
					break;
				default:
					if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
					result = "支付失败：其他异常。";
			}
			tvMsg.setText(result);
		}

	}

	/**
	 * 微信支付
	 * @param mContext
	 * @param wxAppId
	 * @param payBean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context mContext, String wxAppId, CommonWeChatPayBean payBean , WeChatCallback weChatCallback) {
		// This overload uses the wxAppId argument to create and register the API, while the
		// request carries payBean.appId.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
		api.registerApp(wxAppId);
		PayReq req = new PayReq();

		req.appId = payBean.appId;
		req.partnerId = payBean.partnerId;
		req.prepayId = payBean.prepayId;
		req.packageValue = payBean.packageValue;
		req.nonceStr = payBean.nonceStr;
		req.timeStamp = payBean.timeStamp;
		req.sign = payBean.sign;
		api.sendReq(req);
	}

	/**
	 * 微信支付
	 * @param mContext
	 * @param payBean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context mContext, CommonWeChatPayBean payBean , WeChatCallback weChatCallback) {
		// This overload takes the app id from payBean.appId, so registration and the request
		// always use the same id.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, payBean.appId, true);
		api.registerApp(payBean.appId);
		PayReq req = new PayReq();
		req.appId = payBean.appId;
		req.partnerId = payBean.partnerId;
		req.prepayId = payBean.prepayId;
		req.packageValue = payBean.packageValue;
		req.nonceStr = payBean.nonceStr;
		req.timeStamp = payBean.timeStamp;
		req.sign = payBean.sign;
		api.sendReq(req);
	}
}
