/*
 * Sends WeChat payment requests and shows each result on a small dialog-style screen. Both
 * weChatPay overloads store the caller's callback in the static weChatCallback, copy the signed
 * order fields from the bean into a PayReq and send it. WeChat then delivers the result here:
 * onCreate or onNewIntent passes the intent to the SDK, which calls onResp. onResp gives the raw
 * error code and a message to the stored callback and shows the message, and the screen stays
 * until ok closes it.
 */
package com.yb2020.hkdj.wxapi;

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
	 * Set by weChatPay before each request and read by onResp; only the latest caller is kept.
	 */
	public static WeChatCallback weChatCallback;

	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView text = findViewById(com.od.R.id.title);
		text.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns this result. The intent is handled here
		// because a result sent to an already running instance arrives in this method, not in
		// onCreate.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	private IWXAPI mIWXAPI;

	/**
	 * Closes the result screen. The View parameter matches the signature Android needs for a
	 * layout click handler.
	 */
	public void ok(View view)
	{
		finish();
	}
	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(final BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

		// Only payment responses are handled; any other response leaves the text unchanged and
		// calls no callback. Example: errCode -1 reaches the last branch, and the callback gets -1
		// with the code added to its message.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "";
			if (resp.errCode == 0) {
				result = "支付成功。";
				weChatCallback.back(resp.errCode, "支付成功。");
			} else if (resp.errCode == -2) {
				result = "支付失败：您取消了当前支付。";
				weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
			} else {
				result = "支付失败：其他异常。";
				weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
			}
			tvMsg.setText(result);
		}
	}

	/**
	 * The appId argument is used to create and register the SDK handle, while the request itself
	 * carries the bean's appId.
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);

		PayReq req = new PayReq();
		req.appId = weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId = weChatPayBean.prepayId;
		req.packageValue = weChatPayBean.packageValue;
		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;

		api.sendReq(req);
	}

	/**
	 * 微信支付
	 */

	public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
		// Uses the bean's appId both to register the SDK handle and inside the request.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
		api.registerApp(weChatPayBean.appId);
		PayReq req = new PayReq();
		req.appId = weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId = weChatPayBean.prepayId;
		req.packageValue = weChatPayBean.packageValue;
		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;

		api.sendReq(req);
	}
}
