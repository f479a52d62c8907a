/*
 * Sends a WeChat Pay request built from order fields supplied elsewhere and displays the result in
 * the alert_dialog layout. weChatPay stores the caller's WeChatCallback statically, copies the
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then reopens this activity, and onCreate
 * or onNewIntent hands the intent to the SDK. onResp forwards every response to UnifyPayPlugin's
 * WeChat listener first. For pay responses only, it then shows a result message and passes the raw
 * error code to the callback when one is set.
 */
package com.sh2023.hlsh.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
	 * Built once in onCreate and reused by onNewIntent.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Written by weChatPay and read by the activity instance WeChat opens; each call replaces the
	 * earlier caller.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * Holds the message view that onResp sets to the result text.
	 */
	private	TextView tvMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title id is taken from the com.od R class and the message id from this app's R, so
		// alert_dialog must define both.
		setContentView(R.layout.alert_dialog);
		TextView tvTemp = (TextView) findViewById(com.od.R.id.title);
		tvTemp.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	/**
	 * Handles a result that arrives while the activity already exists; setIntent makes getIntent()
	 * return the newest intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	//close
	public void ok(View view) {
		// Has the View-argument signature android:onClick handlers need, and closes the result
		// screen.
		finish();
	}

	/**
	 * Requests coming from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		//app发起微信支付请求到微信，微信返回支付结果
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
		LogHelper.INSTANCE.i("data===", "===resp.errCode==="+resp.errCode);
		// Other response types still reach UnifyPayPlugin but change neither the text nor the
		// callback.
		if (resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX) {
			String mResultMsg="";
			// The callback gets the SDK code unchanged: 0 for success, -2 for a user cancel, and
			// any other value for the generic failure branch.
			if (resp.errCode==0){
				mResultMsg="支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
			} else if (resp.errCode==-2){
				mResultMsg="支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			}else{
				mResultMsg="支付失败：其他异常。";
				// Example: errCode -1 shows the generic failure text, and the callback gets -1
				// with a message ending in "errCode:=-1".
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}
			tvMsg.setText(mResultMsg);

		}
	}

	/**
	 * appId is used only to create and register the API; the PayReq carries baseBean.appId
	 * instead.
	 */
	public static void weChatPay(Context context, final String appId, CommonWeChatPayBean baseBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
		wxApi.registerApp(appId);
		PayReq request = new PayReq();
		request.appId = baseBean.appId;
		request.partnerId = baseBean.partnerId;
		request.prepayId = baseBean.prepayId;
		request.packageValue = baseBean.packageValue;
		request.nonceStr = baseBean.nonceStr;
		request.timeStamp = baseBean.timeStamp;
		request.sign = baseBean.sign;
		wxApi.sendReq(request);
	}

	/**
	 * Same as the other overload, but the bean's app id is also used for creation and
	 * registration.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean baseBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, baseBean.appId, true);
		wxApi.registerApp(baseBean.appId);
		PayReq request = new PayReq();
		request.appId = baseBean.appId;
		request.partnerId = baseBean.partnerId;
		request.prepayId = baseBean.prepayId;
		request.packageValue = baseBean.packageValue;
		request.nonceStr = baseBean.nonceStr;
		request.timeStamp = baseBean.timeStamp;
		request.sign = baseBean.sign;
		wxApi.sendReq(request);
	}
}
