/*
 * Sends WeChat Pay requests and shows their result. weChatPay stores the callback in a static
 * field, registers the app id and sends a PayReq built from the bean's fields. WeChat then opens
 * this activity, which shows a dialog layout and passes the intent to the SDK. onResp sets the
 * dialog message and passes WeChat's raw error code to the callback. The activity stays open until
 * ok is called.
 */
package com.ralvera.tiepai.wxapi;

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

	private TextView tvMsg;

	/**
	 * Set only by weChatPay; onResp skips it when it is unset.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");


		// Must be assigned before handleIntent below, because that call can run onResp, which
		// writes to tvMsg.
		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	/**
	 * Covers a reply delivered to an instance already open. setIntent makes getIntent return this
	 * newest intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closes the result dialog. Its View parameter fits Android's signature for a layout onClick
	 * handler.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}
	// 微信支付回调

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Only pay replies are handled, and the rest are only logged. The code passed on is
		// WeChat's own: 0 success, -2 cancel, and any other code, for example -1, goes to the last
		// branch with the code added to the callback message.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result;
			if (resp.errCode == 0) {
				result = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
			} else if (resp.errCode == -2) {
				result = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			} else {
				result = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);

			}

			tvMsg.setText(result);
		}
	}


	// 微信支付
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
		// The SDK handle is created and registered with the appId argument, while the request
		// takes its app id from the bean.
		weChatCallback = callback;

		IWXAPI mIWXApi = WXAPIFactory.createWXAPI(context, appId, true);
		mIWXApi.registerApp(appId);

		PayReq request = new PayReq();
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;
		mIWXApi.sendReq(request);
	}

	// 微信支付
	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
		// Same as the overload above, but bean.appId serves for registering and as the request's
		// app id.
		weChatCallback = callback;

		IWXAPI mIWXApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
		mIWXApi.registerApp(bean.appId);

		PayReq request = new PayReq();
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;
		mIWXApi.sendReq(request);
	}
}
