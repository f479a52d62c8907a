/*
 * Starts WeChat payments and shows their results on a dialog-style screen. A weChatPay overload
 * stores the caller's callback in a static field, copies the payment fields from the bean into a
 * PayReq and sends it. WeChat then opens this activity, which passes its intent to the SDK so that
 * onResp runs. onResp ignores everything except payment results, reports the raw SDK code and a
 * text to the callback, and writes a message to the screen, which stays open until ok is called.
 */
package com.belromex.oem.wxapi;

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
	 * Created in onCreate and reused by onNewIntent, so onCreate has to run first.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Replaced on each weChatPay call; when it is null, onResp only shows the result text.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		// Looked up before handleIntent runs, so onResp can write the result into it.
		tvMsg = findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return this new intent instead of the one that first created
		// the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq baseReq) {

	}

	/**
	 * Closes the result screen; onResp never finishes the activity itself.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
		// Responses of any other type are only logged and leave the screen text unchanged.
		if (! (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)) {
			return;
		}

		
		String message;
		switch(baseResp.errCode){
			case BaseResp.ErrCode.ERR_OK:
				message = "支付成功。";	
				// The callback receives the SDK code itself (0 on success, -2 on cancel), not the
				// 1/2/3 codes used by WXEntryActivity.
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付成功。");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				message = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
				break;
			default:
				message = "支付失败：其他异常。";
				// Only the callback text carries the error code; the screen shows the plain
				// message.
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+ baseResp.errCode);
				break;
		}
		// 给出提示
		tvMsg.setText(message);
	}

	/**
	 * The appId argument is used to create and register the API, while req.appId is taken from the
	 * bean.
	 */
	public static void weChatPay(Context context,String appId,CommonWeChatPayBean payBean,WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = payBean.appId;
		req.partnerId = payBean.partnerId;
		req.prepayId = payBean.prepayId;
		req.packageValue = payBean.packageValue;
		req.nonceStr = payBean.nonceStr;
		req.timeStamp = payBean.timeStamp;
		req.sign = payBean.sign;
		api.sendReq(req);
	}

	/**
	 * Works like the overload above, but the bean's appId is used for API creation, registration
	 * and the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
		String appId = payBean.appId;
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = payBean.appId;
		req.partnerId = payBean.partnerId;
		req.prepayId = payBean.prepayId;
		req.packageValue = payBean.packageValue;
		req.nonceStr = payBean.nonceStr;
		req.timeStamp = payBean.timeStamp;
		req.sign = payBean.sign;
		api.sendReq(req);
	}

}
