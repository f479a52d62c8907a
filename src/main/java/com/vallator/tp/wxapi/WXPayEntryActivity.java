/*
 * Shows the outcome of a WeChat payment on a dialog-style screen and, when a callback is set,
 * passes it on. A weChatPay overload stores the callback in a static field, registers the app and
 * sends a PayReq copied field by field from a CommonWeChatPayBean. WeChat then opens this activity
 * or delivers a new intent to it. Both paths pass the intent to the SDK, which calls onResp.
 * onResp acts only on type-5 responses: it sends the raw error code and a message to the callback
 * if one is present, and always writes the message into the dialog.
 */
package com.vallator.tp.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * This is set by the most recent weChatPay call. If it is null when a payment result arrives,
	 * for example after the process was recreated, the result is only shown in the dialog.
	 */
	public static WeChatCallback weChatCallback;

	private TextView tvMsg;

	private IWXAPI mIWXAPI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);

		// The title view comes from another module's R class, while the message view uses this
		// app's R.
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");

		tvMsg = (TextView) findViewById(R.id.alert_message);

		// Kept in a field so that onNewIntent can reuse the same handle.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent that is about to be
		// handled.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}



	/**
	 * Finishes the screen; the View parameter lets a layout click handler call it.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

		//微信支付结果
		if (resp.getType() == 5) {

			String result = "";

			// The error code is passed through unchanged: 0 for success, ERR_USER_CANCEL for a
			// cancel, and anything else goes to the last branch.
			if (resp.errCode == 0) {
				result = "支付成功。";

				// Each of the three branches checks for null separately, so a missing callback
				// never stops the dialog text from being set below.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, result);

			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				result = "支付失败：您取消了当前支付。";

				if (weChatCallback != null) weChatCallback.back(resp.errCode, result);

			} else {
				result = "支付失败：其他异常。";

				// Only this branch adds the code to the callback message; for example, code -1
				// sends the failure text followed by "errCode:=-1", while the dialog shows the
				// text without it.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, result+"errCode:=" + resp.errCode);
			}

			tvMsg.setText(result);

		}
	}



	/**
	 * The appid argument is used to create and register the handle, but the PayReq takes the
	 * bean's own appId, so the two values can differ.
	 */
	public static void weChatPay(Context context, String appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback mCallback) {

		weChatCallback = mCallback;

		//初始化api接口
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);

		//注册到微信
		api.registerApp(appid);

		//构造支付请求
		PayReq request = new PayReq();

		request.appId = commonWeChatPayBean.appId;

		request.partnerId = commonWeChatPayBean.partnerId;

		request.prepayId = commonWeChatPayBean.prepayId;

		request.packageValue = commonWeChatPayBean.packageValue;

		request.nonceStr = commonWeChatPayBean.nonceStr;

		request.timeStamp = commonWeChatPayBean.timeStamp;

		request.sign = commonWeChatPayBean.sign;

		api.sendReq(request);
	}


	/**
	 * Works like the other overload, but takes the app id from the bean for both registration and
	 * the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback mCallback) {

		weChatCallback = mCallback;

		//初始化api接口
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);

		//注册到微信
		api.registerApp(commonWeChatPayBean.appId);

		//构造支付请求
		PayReq request = new PayReq();

		request.appId = commonWeChatPayBean.appId;

		request.partnerId = commonWeChatPayBean.partnerId;

		request.prepayId = commonWeChatPayBean.prepayId;

		request.packageValue = commonWeChatPayBean.packageValue;

		request.nonceStr = commonWeChatPayBean.nonceStr;

		request.timeStamp = commonWeChatPayBean.timeStamp;

		request.sign = commonWeChatPayBean.sign;

		api.sendReq(request);
	}
}
