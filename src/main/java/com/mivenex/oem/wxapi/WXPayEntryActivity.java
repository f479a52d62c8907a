/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean and displays the payment outcome in
 * a dialog layout. weChatPay stores the caller's callback in a static field, copies the bean into
 * a PayReq and sends it. WeChat then opens this activity, and onCreate or onNewIntent hands the
 * intent to the SDK, which calls onResp. onResp passes WeChat's raw errCode and a message to the
 * callback when one is stored, and always writes the message into the dialog. The dialog stays
 * open until ok finishes it.
 */
package com.mivenex.oem.wxapi;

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
	
	private TextView tvMsg;

	private IWXAPI mIWXAPI;

	/**
	 * Static and overwritten by each weChatPay call; null until one runs, and onResp then only
	 * shows the result.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Parses WeChat's reply intent and calls onResp on this instance.
        mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates getIntent to the newest delivery when WeChat reuses a running instance, then
		// dispatches that result to onResp.
		setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Closes the dialog; the View parameter matches the signature of a layout onClick handler.
	 */
	public void ok(View view){
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {

		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);

		// Non-payment responses are ignored, leaving the dialog text unchanged.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){

			// 生成微信支付页面上的点击结果，在Dialog上显示
			String str = "支付失败：您取消了当前支付。";

			// The callback gets WeChat's raw errCode. 0 switches the text to success, and -2 keeps
			// the default cancel text. Any other code, e.g. -1, sends "支付失败：其他异常。errCode:=-1"
			// while the dialog shows the text without the code.
			switch (resp.errCode) {
				case 0:
					str = "支付成功。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode,str);
					break;
				case -2:
					if (weChatCallback != null) weChatCallback.back(resp.errCode,str);
					break;
				default:
					str = "支付失败：其他异常。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode,str + "errCode:=" + resp.errCode);
					break;
			}

			// The dialog is updated even when no callback is stored.
			tvMsg.setText(str);

		}
	}

	//微信支付
	public static void weChatPay(Context context, String wxAppID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback){

		// Assigned before sendReq so onResp can find it when WeChat replies.
		WXPayEntryActivity.weChatCallback = weChatCallback;

		//向微信平台注册APP
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID,true);
		// Registration uses wxAppID, while the PayReq carries the bean's appId.
		api.registerApp(wxAppID);

		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId= commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr= commonWeChatPayBean.nonceStr;
		request.timeStamp= commonWeChatPayBean.timeStamp;
		request.sign= commonWeChatPayBean.sign;

		api.sendReq(request);
	}

	//微信支付
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback){

		// Replaces any callback left by an earlier payment.
		WXPayEntryActivity.weChatCallback = weChatCallback;

		//向微信平台注册APP
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId,true);
		// This overload uses the bean's appId both to register and inside the request.
		api.registerApp(commonWeChatPayBean.appId);

		// Fields are copied from the bean as-is; no signing or validation happens here.
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId= commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr= commonWeChatPayBean.nonceStr;
		request.timeStamp= commonWeChatPayBean.timeStamp;
		request.sign= commonWeChatPayBean.sign;

		api.sendReq(request);
	}
}
