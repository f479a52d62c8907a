/*
 * Starts WeChat Pay and displays the outcome in a result dialog. Both weChatPay overloads save the
 * callback statically, register an app id and send a PayReq copied from the bean. WeChat then
 * opens this activity with the result. onCreate, or onNewIntent for a reused instance, hands it to
 * handleIntent, and onResp reports to the callback and fills the dialog text.
 */
package com.selvero.tiepai.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mIWXAPI;
	/**
	 * Assigned by weChatPay before the request and read by onResp; each new payment replaces it.
	 */
	public static WeChatCallback weChatCallback;

	private TextView tvMsg;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.alert_dialog);
		TextView mTitle = (TextView) findViewById(com.od.R.id.title);
		mTitle.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent returning the latest pay result when the
		// running instance is reused.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Takes a View so it can serve as a click handler; it only closes the dialog.
	 */
	public void ok(View v) {
		finish();
	}

	/**
	 * 处理微信支付结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===",
				"===resp.errCode===" + resp.errCode);
		// Only pay-type responses are handled. The callback gets the raw SDK code (0 success, -2
		// cancel, otherwise a generic failure) with a message, and the dialog shows matching text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "";
			if (resp.errCode == 0) {
				result = "支付成功。";
				// Each callback call checks for null, so a result arriving with no stored callback
				// still updates the dialog.
				if (weChatCallback != null) weChatCallback.back(
						resp.errCode, result);
			} else if (resp.errCode == -2) {
				result = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,
						result);
			} else {
				result = "支付失败：其他异常。";
				// The callback text appends the code, for example ending in errCode:=-1 for
				// errCode -1, while the dialog shows the plain failure text.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,
						"支付失败：其他异常。errCode:=" + resp.errCode);
			}
			tvMsg.setText(result);
		}
	}

	/**
	 * 调用微信
	 */
	public static void weChatPay(Context context, String appid, CommonWeChatPayBean b, WeChatCallback callback) {
		weChatCallback = callback;
		// 获取api对象
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = b.appId;
		req.partnerId = b.partnerId;
		req.prepayId = b.prepayId;
		req.packageValue = b.packageValue;
		req.nonceStr = b.nonceStr;
		req.timeStamp = b.timeStamp;
		req.sign = b.sign;
		api.sendReq(req);
	}

	/**
	 * 调用微信
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean b, WeChatCallback callback) {
		// Uses b.appId for createWXAPI, registerApp and the request alike. The overload above
		// registers its separate appid argument but fills req.appId from the bean.
		weChatCallback = callback;
		// 获取api对象
		IWXAPI api = WXAPIFactory.createWXAPI(context, b.appId, true);
		api.registerApp(b.appId);
		PayReq req = new PayReq();
		req.appId = b.appId;
		req.partnerId = b.partnerId;
		req.prepayId = b.prepayId;
		req.packageValue = b.packageValue;
		req.nonceStr = b.nonceStr;
		req.timeStamp = b.timeStamp;
		req.sign = b.sign;
		api.sendReq(req);
	}
}
