/*
 * Starts WeChat Pay and shows its result. weChatPay stores a WeChatCallback in a static field,
 * copies the prepared order fields into a PayReq and sends it. WeChat then starts this Activity,
 * which shows a dialog layout and passes its intent to the SDK, which calls onResp. onResp writes
 * a result message into the dialog and passes the raw error code and message to the callback. The
 * screen stays open until ok closes it.
 */
package com.cyverix.tiepai.wxapi;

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
	 * Kept in a field so onNewIntent can reuse the instance created in onCreate instead of
	 * building a new one.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;

	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this newest result rather than the intent
		// that first started the Activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * A public method taking one View is the form a layout onClick attribute can call; it closes
	 * the result dialog.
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
		// Only pay responses are handled. 0 is success, -2 is a user cancel, and any other code,
		// e.g. -1, sends the failure text with "errCode:=-1" appended. The raw code goes to the
		// callback unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			String res;
			if (resp.errCode == 0) {
				res = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
			} else if (resp.errCode == -2) {
				res = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
			} else {
				res = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
			}
			tvMsg.setText(res);

		}
	}

	public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatMallPayBean, WeChatCallback weChatCallback2) {
		weChatCallback = weChatCallback2;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);

		final PayReq req = new PayReq();
		req.appId = weChatMallPayBean.appId;
		req.partnerId = weChatMallPayBean.partnerId;
		req.prepayId = weChatMallPayBean.prepayId;
		req.packageValue = weChatMallPayBean.packageValue;
		req.nonceStr = weChatMallPayBean.nonceStr;
		req.timeStamp = weChatMallPayBean.timeStamp;
		req.sign = weChatMallPayBean.sign;
		api.sendReq(req);
	}

	/**
	 * Uses the order's own appId both to register and in the request, whereas the four-argument
	 * overload registers with the separately passed appId.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean weChatMallPayBean, WeChatCallback weChatCallback2) {
		weChatCallback = weChatCallback2;
		IWXAPI api = WXAPIFactory.createWXAPI(context, weChatMallPayBean.appId, true);
		api.registerApp(weChatMallPayBean.appId);
		final PayReq req = new PayReq();
		req.appId = weChatMallPayBean.appId;
		req.partnerId = weChatMallPayBean.partnerId;
		req.prepayId = weChatMallPayBean.prepayId;
		req.packageValue = weChatMallPayBean.packageValue;
		req.nonceStr = weChatMallPayBean.nonceStr;
		req.timeStamp = weChatMallPayBean.timeStamp;
		req.sign = weChatMallPayBean.sign;
		api.sendReq(req);
	}
}
