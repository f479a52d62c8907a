/*
 * Shows WeChat Pay results on a small dialog-style screen and forwards them to a callback stored
 * by the static weChatPay methods. A caller fills a PayReq from a CommonWeChatPayBean and sends
 * it. WeChat then opens this activity, and the SDK handler parses the intent in onCreate or
 * onNewIntent. onResp maps the error code to one message for the callback and one for the screen.
 * The screen stays open until ok finishes it.
 */
package com.gartevel.tiepai.wxapi;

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
	 * Static and replaced by each weChatPay call; onResp skips it when unset, such as after a
	 * process restart, and only shows the result.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * Kept as a field because onNewIntent reuses it to parse later intents.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Assigned before handleIntent runs, since onResp can run during that call and writes to this
	 * view.
	 */
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");

		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest reply rather than the intent that first
		// created the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view) {
		finish();
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {

		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

		// Only pay responses are handled. Any other type leaves the text unchanged and calls
		// nothing.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			String strMsg = "";

			// The callback receives the raw errCode: 0 means success and -2 means the user
			// cancelled. Anything else, for example -1, goes to the last branch as back(-1,
			// "…errCode:=-1"), while the screen shows the message without the code.
			if (resp.errCode == 0) {

				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");

				strMsg = "支付成功。";

			} else if (resp.errCode == -2) {

				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");

				strMsg = "支付失败：您取消了当前支付。";
			} else {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);

				strMsg = "支付失败：其他异常。";
			}

			tvMsg.setText(strMsg);

		}
	}


	/**
	 * 微信支付
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {

		WXPayEntryActivity.weChatCallback = weChatCallback;

		// This overload builds and registers the API with the appId argument, while the request
		// itself carries weChatPayBean.appId.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
		iwxapi.registerApp(appId);

		PayReq req = new PayReq();
		req.appId = weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId = weChatPayBean.prepayId;

		req.packageValue = weChatPayBean.packageValue;

		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		// Every field, sign included, is sent as the bean holds it; nothing here computes or
		// checks it.
		req.sign = weChatPayBean.sign;
		iwxapi.sendReq(req);
	}


	/**
	 * 微信支付
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {

		WXPayEntryActivity.weChatCallback = weChatCallback;

		// Uses the bean's appId for the API instance, the registration and the request alike.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
		iwxapi.registerApp(weChatPayBean.appId);

		PayReq req = new PayReq();
		req.appId = weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId = weChatPayBean.prepayId;

		req.packageValue = weChatPayBean.packageValue;

		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;
		iwxapi.sendReq(req);
	}
}
