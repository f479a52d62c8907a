/*
 * Starts WeChat payments and shows their outcome in a dialog. weChatPay stores the caller's
 * WeChatCallback in the static field and sends a PayReq copied from a CommonWeChatPayBean. WeChat
 * then opens this activity, whose onCreate builds the dialog and passes the intent to the SDK,
 * which calls onResp. onResp reports WeChat's raw error code and a message to the callback and
 * writes the message into the dialog, which stays open until ok runs.
 */
package com.yb2020.youlehui.wxapi;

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

	private TextView tvMsg;
	/**
	 * Kept so onNewIntent can pass later intents to the same SDK instance.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Set by weChatPay. If no payment was started in this process, it is null and onResp only
	 * shows the result.
	 */
	public static WeChatCallback weChatCallback;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// The title view id comes from com.od.R, while the message view id comes from this app's
		// R.
		TextView tv_title = (TextView)findViewById(com.od.R.id.title);
		tv_title.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		// Must follow the tvMsg assignment, because this call can reach onResp, which writes into
		// tvMsg.
		mIWXAPI.handleIntent(getIntent(), this);

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the running activity gets a new intent, that intent replaces getIntent and is
		// handed to the SDK, so a later payment result also reaches onResp.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closes the dialog; onResp itself never calls finish.
	 */
	public void ok(View view){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Every branch below reassigns msg, so this initial text is never displayed.
			String msg = new String("支付失败：您取消了当前支付。");
			// 0 is success and -2 is user cancel. Any other code falls to the last branch, where
			// the callback text ends with the code; for -1 it ends in errCode:=-1.
			if (resp.errCode == 0){
				msg ="支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
			}else if(resp.errCode == -2){
				msg ="支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			}else {
				msg ="支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * The API is created and registered with WECHAT_APP_ID, while the request's appId and all
	 * signing fields are copied from the bean unchanged.
	 */
	public static void weChatPay(Context context, String WECHAT_APP_ID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID,true);
		msgApi.registerApp(WECHAT_APP_ID);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId= commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr= commonWeChatPayBean.nonceStr;
		request.timeStamp= commonWeChatPayBean.timeStamp;
		request.sign= commonWeChatPayBean.sign;
		msgApi.sendReq(request);
	}

	/**
	 * Same as the overload above, except that the bean's appId is also used to create and register
	 * the API.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId,true);
		msgApi.registerApp(commonWeChatPayBean.appId);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId= commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr= commonWeChatPayBean.nonceStr;
		request.timeStamp= commonWeChatPayBean.timeStamp;
		request.sign= commonWeChatPayBean.sign;
		msgApi.sendReq(request);
	}

}
