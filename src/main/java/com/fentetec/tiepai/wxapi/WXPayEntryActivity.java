/*
 * Launches WeChat Pay from a prepared order bean and displays the returned result in a
 * dialog-style activity. weChatPay saves the callback in a static field, registers the app id and
 * sends a PayReq. WeChat then opens this activity, and onCreate, or onNewIntent if it is already
 * running, passes the intent to the SDK. onResp builds a message for the dialog and, when a
 * callback is set, for the caller. The user closes the dialog through ok.
 */
package com.fentetec.tiepai.wxapi;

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
	 * Created in onCreate and reused by onNewIntent.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Set by weChatPay and overwritten by each new payment. If it is null when a pay response
	 * arrives, onResp only shows the result in the dialog.
	 */
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the intent keeps getIntent current, and handling it again lets a running
		// instance show a later result.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view){
		finish();
	}

	//微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
	}

	//发送到微信请求的响应结果将回调到onResp方法
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		String msg;
		// Only pay responses are handled; any other type leaves the dialog text as it was.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			// errCode is forwarded unchanged: 0 is success, -2 is a cancel, and anything else is a
			// generic failure.
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else if(resp.errCode == -2){
				msg = "支付失败：您取消了当前支付。" ;
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			}else{
				msg = "支付失败：其他异常。";
				// Here the callback text gains the code, e.g. "errCode:=-1" for errCode -1, while
				// tvMsg below shows the message without it.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg + "errCode:=" + resp.errCode);

			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * 微信支付
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean subscribe, WeChatCallback requestCallback){
		weChatCallback = requestCallback;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
		wxApi.registerApp(appId);
		PayReq request = new PayReq();
		request.appId = subscribe.appId;
		request.partnerId = subscribe.partnerId;
		request.prepayId= subscribe.prepayId;
		request.packageValue = subscribe.packageValue;
		request.nonceStr= subscribe.nonceStr;
		request.timeStamp= subscribe.timeStamp;
		request.sign= subscribe.sign;
		wxApi.sendReq(request);
	}

	/**
	 * Variant that takes the app id from the bean for registration as well as for the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean subscribe, WeChatCallback requestCallback){
		weChatCallback = requestCallback;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, subscribe.appId, true);
		wxApi.registerApp(subscribe.appId);
		PayReq request = new PayReq();
		request.appId = subscribe.appId;
		request.partnerId = subscribe.partnerId;
		request.prepayId= subscribe.prepayId;
		request.packageValue = subscribe.packageValue;
		request.nonceStr= subscribe.nonceStr;
		request.timeStamp= subscribe.timeStamp;
		request.sign= subscribe.sign;
		wxApi.sendReq(request);
	}
}
