/*
 * Shows the outcome of a WeChat payment in a dialog-style activity and reports it to a
 * caller-supplied callback. weChatPay stores the callback in a static field and sends a PayReq
 * built from a CommonWeChatPayBean. WeChat then opens this activity, which lets the SDK parse the
 * intent in onCreate or onNewIntent and receives the result in onResp. onResp acts only on pay
 * responses, passing the raw errCode and a message to the callback and showing the message in the
 * dialog.
 */
package com.hc0507.hcj.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Kept from onCreate so that onNewIntent can reuse the same instance.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	public static WeChatCallback weChatCallback;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent calls see the newest result, then parses
		// it, letting an already open instance handle another payment result.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Closes the dialog; the View parameter fits an onClick handler declared in a layout.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Other response types are ignored, and the dialog text stays unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：您取消了当前支付。";
			// The callback gets the errCode unchanged: 0 for success, -2 for cancel, anything else
			// for failure. For example, -1 sends the failure message with "errCode:=-1" appended,
			// while the dialog shows it without the code.
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else if (resp.errCode == -2) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else {
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:="+resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * The appId argument is used to create and register the API, while the request's own appId
	 * comes from the bean, so the two can differ.
	 */
	public static void weChatPay(Context ctx, String appId, CommonWeChatPayBean payResultBean, WeChatCallback callback){
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId,true);
		api.registerApp(appId);
		PayReq request = new PayReq();
		request.appId = payResultBean.appId;
		request.partnerId = payResultBean.partnerId;
		request.prepayId = payResultBean.prepayId;
		request.packageValue = payResultBean.packageValue;
		request.nonceStr = payResultBean.nonceStr;
		request.timeStamp = payResultBean.timeStamp;
		request.sign = payResultBean.sign;
		api.sendReq(request);
	}
	/**
	 * Uses the bean's appId both to register the API and in the request.
	 */
	public static void weChatPay(Context ctx, CommonWeChatPayBean payResultBean, WeChatCallback callback){
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, payResultBean.appId,true);
		api.registerApp(payResultBean.appId);
		PayReq request = new PayReq();
		request.appId = payResultBean.appId;
		request.partnerId = payResultBean.partnerId;
		request.prepayId = payResultBean.prepayId;
		request.packageValue = payResultBean.packageValue;
		request.nonceStr = payResultBean.nonceStr;
		request.timeStamp = payResultBean.timeStamp;
		request.sign = payResultBean.sign;
		api.sendReq(request);
	}
}
