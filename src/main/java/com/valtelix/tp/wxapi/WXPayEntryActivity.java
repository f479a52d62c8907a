/*
 * Sends WeChat payment requests built from an order bean and displays the result in a title and
 * message view. A static weChatPay overload saves the caller's callback and sends a PayReq. The
 * result intent reaches this activity through onCreate, or through onNewIntent if it is already
 * running, and either one passes it to onResp. onResp forwards type-5 results to the callback and
 * shows a message, and only ok closes the activity.
 */
package com.valtelix.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

/**
 * 微信支付回调的Activity
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mIWXAPI;

	private TextView tvMsg;
	
	/**
	 * 回调
	 */
	public static WeChatCallback weChatCallback;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);
		TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		// tvMsg is assigned above because onResp, called from handleIntent, writes the result into
		// it.
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	/**
	 * Lets an already running instance process a fresh result, so both the message and the
	 * callback reflect the latest intent; setIntent makes getIntent return it too.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Finishes the activity; taking a View makes the method usable as a click handler.
	 */
	public void ok(View v) {
		finish();
	}

	/**
	 * Only type-5 responses are handled: the callback gets errCode as it is (0 success, -2 cancel,
	 * others unchanged). Any other type leaves the message and callback alone and keeps the
	 * activity open.
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// 类型 5 为支付回调
		if (resp.getType() == 5) {

			String result = "";
			if (resp.errCode == 0) {
				result = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
			} else if (resp.errCode == -2) {
				result = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
			} else {
				// For a code such as -1, the callback text ends in "errCode:=-1", while the screen
				// shows the shorter message without the code.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				result = "支付失败：其他异常。";
			}
			tvMsg.setText(result);
		}
		
	}


	/**
	 * The given app id is used to create and register the API, while appId and the signing fields
	 * in the request are copied from the bean unchanged.
	 */
	public static void weChatPay(Context context, String wexChat_app_id, CommonWeChatPayBean commonWeChatPayBean, final WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wexChat_app_id, true);
		api.registerApp(wexChat_app_id);

		PayReq req = new PayReq();
		req.appId = commonWeChatPayBean.appId;
		req.partnerId = commonWeChatPayBean.partnerId;
		req.prepayId = commonWeChatPayBean.prepayId;
		req.packageValue = commonWeChatPayBean.packageValue;
		req.nonceStr = commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;

		api.sendReq(req);
	}

	/**
	 * Matches the other overload except that the bean's appId serves for creating and registering
	 * the API as well as for the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, final WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		api.registerApp(commonWeChatPayBean.appId);

		PayReq req = new PayReq();
		req.appId = commonWeChatPayBean.appId;
		req.partnerId = commonWeChatPayBean.partnerId;
		req.prepayId = commonWeChatPayBean.prepayId;
		req.packageValue = commonWeChatPayBean.packageValue;
		req.nonceStr = commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;

		api.sendReq(req);
	}


}
