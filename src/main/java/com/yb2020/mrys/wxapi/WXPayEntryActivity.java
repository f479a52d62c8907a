/*
 * Starts WeChat Pay payments and displays the result in an alert-style dialog. weChatPay fills a
 * PayReq from CommonWeChatPayBean, keeps the caller's callback in a static field and sends the
 * request. WeChat then opens this activity or sends it a new intent, the SDK dispatches that
 * intent to onResp, and onResp sets the dialog text and calls the callback for pay responses. The
 * user closes the dialog through ok.
 */
package com.yb2020.mrys.wxapi;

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
	 * Built in onCreate and used again by onNewIntent, so it exists only after onCreate has run.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Replaced by each weChatPay call, so only the latest payer's callback receives the result.
	 */
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		// Assigned before handleIntent, since onResp writes the message into this view.
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent keeps getIntent consistent with the payment being handled.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closes the dialog. The public method with a View argument has the form of a layout onClick
	 * handler.
	 */
	public void ok(View root) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Non-pay responses leave the dialog text unchanged and call nothing.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "";
			if (resp.errCode == 0) {
				msg = "支付成功。";
				weChatCallback.back(resp.errCode,msg);
			} else if(resp.errCode == -2){
				msg = "支付失败：您取消了当前支付。";
				weChatCallback.back(resp.errCode,msg);
			} else{
				msg = "支付失败：其他异常。";
				weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}
	/**
	 * The API is created and registered with wxAppId, but the PayReq's appId is copied from the
	 * bean.
	 */
	public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
		//将该app注册到微信
		api.registerApp(wxAppId);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;

		api.sendReq(request);
	}
	/**
	 * Uses the bean's appId both for the API and for the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		//将该app注册到微信
		api.registerApp(commonWeChatPayBean.appId);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;

		api.sendReq(request);
	}
}
