/*
 * Sends WeChat Pay requests and shows their result in a dialog-style activity. weChatPay stores
 * the caller's callback in the static weChatCallback, copies the prepared order fields from a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then delivers the reply through onCreate
 * or onNewIntent, where handleIntent calls onResp. onResp passes the raw error code and a message
 * to the callback and writes the message into the dialog, which stays open until ok finishes it.
 */
package com.yp0822.yip.wxapi;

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

	private IWXAPI mIWXAPI;

	private TextView tvMsg;
	/**
	 * Holds the callback from the latest weChatPay call, and onResp calls it for every pay-type
	 * reply. It is separate from WXEntryActivity's field.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The title id comes from com.od.R and the message id from this app's R, and both are
		// looked up in the same layout.
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);


		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

		mIWXAPI.handleIntent(getIntent(), this);

	}

	@Override
	protected void  onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest reply when the running activity is reused.
		// The mIWXAPI created in onCreate then handles that reply.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Has the public void (View) signature that an android:onClick attribute requires.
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

		// Only pay replies are handled here. Other types leave the message view and the callback
		// untouched.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Only the errCode -2 branch keeps this default. Code 0 and every other code overwrite
			// it.
			String msg = "支付失败：您取消了当前支付。";

			if (resp.errCode == 0) {
				msg = "支付成功。";
				weChatCallback.back(resp.errCode,"支付成功。");
			} else if (resp.errCode == -2){
				weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			} else {
				msg = "支付失败：其他异常。";
				// The raw code is passed through and also appended to the message. For example,
				// errCode -1 gives the other-error text followed by errCode:=-1.
				weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}

			tvMsg.setText(msg);
		}
	}



	/**
	 * 微信支付
	 * @param context
	 * @param appid
	 */
	public static void weChatPay(Context context , String appid,CommonWeChatPayBean commonWeChatPayBean,WeChatCallback weChatCallback){
		// The appid argument is used only to create and register the API. The request's appId
		// still comes from the bean.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		//第二个参数是指你应用在微信开放平台上的AppID
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
		//将应用的appid注册到微信
		api.registerApp(appid);

		// All values are copied unchanged, so the bean must already hold the prepay id, nonce,
		// timestamp and sign. Nothing is computed or signed here.
		PayReq req = new PayReq();
		req.appId			= commonWeChatPayBean.appId;
		req.partnerId		= commonWeChatPayBean.partnerId;
		req.prepayId		= commonWeChatPayBean.prepayId;
		req.packageValue	= commonWeChatPayBean.packageValue;
		req.nonceStr		= commonWeChatPayBean.nonceStr;
		req.timeStamp		= commonWeChatPayBean.timeStamp;
		req.sign			= commonWeChatPayBean.sign;
		api.sendReq(req);

	}

	/**
	 * Works like the overload above, except that the bean's appId is also used to create and
	 * register the API.
	 */
	public static void weChatPay(Context context , CommonWeChatPayBean commonWeChatPayBean,WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback = weChatCallback;
		//第二个参数是指你应用在微信开放平台上的AppID
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		//将应用的appid注册到微信
		api.registerApp(commonWeChatPayBean.appId);

		PayReq req = new PayReq();
		req.appId			= commonWeChatPayBean.appId;
		req.partnerId		= commonWeChatPayBean.partnerId;
		req.prepayId		= commonWeChatPayBean.prepayId;
		req.packageValue	= commonWeChatPayBean.packageValue;
		req.nonceStr		= commonWeChatPayBean.nonceStr;
		req.timeStamp		= commonWeChatPayBean.timeStamp;
		req.sign			= commonWeChatPayBean.sign;
		api.sendReq(req);

	}

}
