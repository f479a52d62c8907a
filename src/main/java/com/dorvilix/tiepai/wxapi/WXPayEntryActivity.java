/*
 * Shows the result of a WeChat payment and forwards it to the app. weChatPay stores the caller's
 * callback in a static field, copies the order fields of a CommonWeChatPayBean into a PayReq and
 * sends it. WeChat then starts this activity, which shows a dialog layout and hands its intent to
 * the SDK, and the SDK delivers the reply to onResp. onResp leaves the result on screen; within
 * this class only ok closes the activity.
 */
package com.dorvilix.tiepai.wxapi;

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
 * 微信支付回调类
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private TextView tvMsg;
	private IWXAPI mIWXAPI;
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		// 初始化加载 IWXAPI this为当前Context actvity
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// This default is overwritten in every branch below.
			String msg = "支付失败：您取消了当前支付。";
			
			if (resp.errCode == 0) {
				msg = "支付成功。";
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

	/**
	 * The appId argument creates and registers the API object, but the request itself carries
	 * bean.appId whatever appId is passed.
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean,
			WeChatCallback callback) {
		weChatCallback = callback;

		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);// 初始化加载
																		// IWXAPI
		wxapi.registerApp(appId);// 注册应用id到微信平台
		
		PayReq payReq = new PayReq();
		payReq.appId = bean.appId;
		payReq.partnerId = bean.partnerId;
		payReq.prepayId = bean.prepayId;
		payReq.packageValue = bean.packageValue;
		payReq.nonceStr = bean.nonceStr;
		payReq.timeStamp = bean.timeStamp;
		payReq.sign = bean.sign;
		wxapi.sendReq(payReq);
	}

	/**
	 * Same as the overload above, except bean.appId is used for the API object, the registration
	 * and the request alike.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean bean,
			WeChatCallback callback) {
		weChatCallback = callback;

		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);// 初始化加载
																		// IWXAPI
		wxapi.registerApp(bean.appId);// 注册应用id到微信平台
		
		PayReq payReq = new PayReq();
		payReq.appId = bean.appId;
		payReq.partnerId = bean.partnerId;
		payReq.prepayId = bean.prepayId;
		payReq.packageValue = bean.packageValue;
		payReq.nonceStr = bean.nonceStr;
		payReq.timeStamp = bean.timeStamp;
		payReq.sign = bean.sign;
		wxapi.sendReq(payReq);
	}
}
