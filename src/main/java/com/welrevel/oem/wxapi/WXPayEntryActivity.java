/*
 * Builds WeChat payment requests and shows their outcome on a title-and-message screen. Each
 * weChatPay overload stores the caller's callback in a static field, copies the order fields of a
 * CommonWeChatPayBean into a PayReq, registers the app and sends. When the client returns, this
 * activity receives the intent in onCreate or, if already running, in onNewIntent. handleIntent
 * then routes it to onResp. onResp gives the raw SDK error code and a message to the callback and
 * puts the outcome text on screen until the user taps through ok.
 */
package com.welrevel.oem.wxapi;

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
	private TextView tvMsg;
	/**
	 * Held as a field because onNewIntent needs the same instance to parse later result intents.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Set by weChatPay before the request; onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		// Unlike the request helpers, this API is created without the true flag.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the latest result.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Has the View parameter a layout click handler needs. It simply finishes the activity.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Non-payment replies are ignored, and the message view keeps its layout text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String str;
			// The callback receives the SDK code unchanged. For example, 0 gives the success text,
			// -2 gives the cancel text, and -1 gives the failure text followed by "errCode:=-1",
			// while the screen omits the code.
			if (resp.errCode == 0) {
				str = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
			} else if (resp.errCode == -2) {
				str = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
			} else {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				str = "支付失败：其他异常。";
			}
			tvMsg.setText(str);
		}

	}

	/**
	 * 微信支付
	 * @param key 微信分配的key
	 * @param commonWeChatPayBean 支付请求信息
	 */
	public static void weChatPay(Context context, String key, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback cb) {
		// The callback is stored before sending, since the reply is read in a separate activity
		// instance.
		weChatCallback = cb;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, key, true);
		// The key passed in is used only to create and register the API. The request's appId is
		// taken from the bean.
		msgApi.registerApp(key);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;
		msgApi.sendReq(request);
	}

	/**
	 * Same request as the keyed overload, except that the bean's appId also serves as the
	 * registration key.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback cb) {
		weChatCallback = cb;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		msgApi.registerApp(commonWeChatPayBean.appId);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;
		msgApi.sendReq(request);
	}

}
