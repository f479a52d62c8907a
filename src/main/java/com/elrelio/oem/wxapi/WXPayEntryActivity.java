/*
 * Starts an in-app payment through the WeChat Open SDK and shows its outcome in a dialog. A static
 * weChatPay overload stores the caller's callback in a shared static field, registers the app id
 * and sends a PayReq copied field by field from the pay bean. When the SDK starts or reuses this
 * activity, the intent goes to handleIntent, and onResp reports the result to the callback and the
 * dialog text. The dialog stays open until ok closes it.
 */
package com.elrelio.oem.wxapi;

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

	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	public static WeChatCallback weChatCallback;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");

		tvMsg = (TextView) findViewById(R.id.alert_message);
		// Kept in a field because onNewIntent reuses this instance for later intents, so onCreate
		// has to run first.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest launch before that result is dispatched to
		// onResp.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * The View parameter fits the signature Android requires for a layout onClick handler; nothing
	 * else in this class finishes the activity.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
		String ret = "支付失败：您取消了当前支付。";
		// Only responses of type 5 touch the callback or the text. The raw errCode is the status:
		// errCode -1 takes the else branch and sends the message plus "errCode:=-1", while the
		// dialog shows the message alone.
		if (baseResp.getType() == 5) {
			if (baseResp.errCode == 0) {
				ret = "支付成功。";
				weChatCallback.back(baseResp.errCode, ret);
			} else if (baseResp.errCode == -2) {
				ret = "支付失败：您取消了当前支付。";
				weChatCallback.back(baseResp.errCode, ret);
			} else {
				ret = "支付失败：其他异常。";
				weChatCallback.back(baseResp.errCode, ret + "errCode:=" + baseResp.errCode);
			}
			tvMsg.setText(ret);
		}
	}

	/**
	 * Registers APPID while the request's appId comes from the bean, so the two can differ; the
	 * overload below takes both from the bean.
	 */
	public static void weChatPay(Context context, String APPID, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APPID, true);
		api.registerApp(APPID);

		PayReq request = new PayReq();
		request.appId = weChatPayBean.appId;
		request.partnerId = weChatPayBean.partnerId;
		request.prepayId = weChatPayBean.prepayId;
		request.packageValue = weChatPayBean.packageValue;
		request.nonceStr = weChatPayBean.nonceStr;
		request.timeStamp = weChatPayBean.timeStamp;
		request.sign = weChatPayBean.sign;
		api.sendReq(request);
	}

	/*
	 * app支付参数设置
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		String APPID = weChatPayBean.appId;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APPID, true);
		api.registerApp(APPID);

		PayReq request = new PayReq();
		request.appId = weChatPayBean.appId;
		request.partnerId = weChatPayBean.partnerId;
		request.prepayId = weChatPayBean.prepayId;
		request.packageValue = weChatPayBean.packageValue;
		request.nonceStr = weChatPayBean.nonceStr;
		request.timeStamp = weChatPayBean.timeStamp;
		request.sign = weChatPayBean.sign;
		api.sendReq(request);
	}
}
