/*
 * Starts WeChat Pay and reports the result both on screen and to a static callback. weChatPay
 * stores the callback and sends a PayReq filled from the bean. WeChat then starts this activity,
 * and onCreate or onNewIntent passes the intent to the SDK, which calls onResp. onResp writes a
 * message and forwards WeChat's raw errCode to the callback; the screen stays open until ok
 * finishes it.
 */
package com.rallavia.oem.wxapi;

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
	 * Set by weChatPay and replaced on each call; onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold both the com.od.R title id and this app's alert_message id, or the
		// later setText calls have no view to act on.
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = (TextView)findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = (TextView)findViewById(R.id.alert_message);
		
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent keeps getIntent current, and handleIntent sends the new result
		// through onResp again when an existing instance receives it.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	public void ok(View v) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Responses that are not pay results leave the message view as it was and call no
		// callback.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			String msg = "";
			// The callback sees WeChat's errCode as is: 0 means success, -2 a cancel, and any
			// other code is appended to the failure text, e.g. -1 ends with "errCode:=-1".
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
			} else if(resp.errCode == -2) {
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
	 * The id registered is APP_ID, while the request itself carries bean.appId.
	 */
	public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID,true);
		api.registerApp(APP_ID);

		PayReq payReq = new PayReq();
		payReq.appId = bean.appId;
		payReq.partnerId = bean.partnerId;
		payReq.prepayId = bean.prepayId;
		payReq.packageValue = bean.packageValue;
		payReq.nonceStr = bean.nonceStr;
		payReq.timeStamp = bean.timeStamp;
		payReq.sign = bean.sign;

		api.sendReq(payReq);
	}

	/**
	 * Same as the overload above, except that bean.appId serves as both the registered id and the
	 * request id.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId,true);
		api.registerApp(bean.appId);

		PayReq payReq = new PayReq();
		payReq.appId = bean.appId;
		payReq.partnerId = bean.partnerId;
		payReq.prepayId = bean.prepayId;
		payReq.packageValue = bean.packageValue;
		payReq.nonceStr = bean.nonceStr;
		payReq.timeStamp = bean.timeStamp;
		payReq.sign = bean.sign;

		api.sendReq(payReq);
	}

}
