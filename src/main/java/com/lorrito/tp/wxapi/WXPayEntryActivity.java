/*
 * Sends WeChat payment requests and displays the returned result in a dialog-style layout while
 * also passing it to a saved callback. weChatPay stores the callback statically and sends a PayReq
 * built from a CommonWeChatPayBean. WeChat then launches this activity, and both onCreate and
 * onNewIntent pass the intent to handleIntent, which invokes onResp. The screen closes only
 * through ok.
 */
package com.lorrito.tp.wxapi;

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
	 * Static and replaced by each weChatPay call; onResp skips it when it is not set, as after the
	 * process is restarted.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.alert_dialog);
		// The title id is taken from com.od.R while the message id uses the app's R, both from the
		// alert_dialog layout.
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Updating the stored intent and reusing the api from onCreate lets a result delivered to
		// an already running instance refresh the message.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Its View parameter lets it serve as a click handler; it just finishes.
	 */
	public void ok(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		String result = "";
		// Non-pay responses are ignored. The raw errCode is passed on: 0 means success, -2
		// cancellation, and any other code, for example -1, shows the generic failure and adds the
		// code only to the callback text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				result = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
			} else if (resp.errCode == -2) {
				result = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
			} else {
				result = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
			}
			tvMsg.setText(result);
		}
	}

	/**
	 * appId serves only to create and register the api; PayReq.appId still comes from the bean.
	 * All request fields, sign included, are copied from the bean as they are.
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPayM, WeChatCallback wechatCallback) {
		WXPayEntryActivity.weChatCallback = wechatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);

		PayReq payReq = new PayReq();
		payReq.appId = wxPayM.appId;
		payReq.partnerId = wxPayM.partnerId;
		payReq.prepayId = wxPayM.prepayId;
		payReq.packageValue = wxPayM.packageValue;
		payReq.nonceStr = wxPayM.nonceStr;
		payReq.timeStamp = wxPayM.timeStamp;
		payReq.sign = wxPayM.sign;
		api.sendReq(payReq);
	}

	/**
	 * Like the overload above, but registers with the bean's appId.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean wxPayM, WeChatCallback wechatCallback) {
		WXPayEntryActivity.weChatCallback = wechatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayM.appId, true);
		api.registerApp(wxPayM.appId);

		PayReq payReq = new PayReq();
		payReq.appId = wxPayM.appId;
		payReq.partnerId = wxPayM.partnerId;
		payReq.prepayId = wxPayM.prepayId;
		payReq.packageValue = wxPayM.packageValue;
		payReq.nonceStr = wxPayM.nonceStr;
		payReq.timeStamp = wxPayM.timeStamp;
		payReq.sign = wxPayM.sign;
		api.sendReq(payReq);
	}
}
