/*
 * Sends WeChat Pay requests and shows their outcome on a dialog-style screen. A static weChatPay
 * overload stores the caller's callback and sends a PayReq copied from a CommonWeChatPayBean.
 * WeChat then starts this activity, which hands the intent to the SDK so that onResp runs. onResp
 * turns the result code into a message, reports it to the callback and shows it in tvMsg.
 * onNewIntent repeats the hand-off when an existing instance receives a new result, and the screen
 * stays open until ok is called.
 */
package com.obvozo.oem.wxapi;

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
	 * Created in onCreate and reused by onNewIntent, so onCreate must run first.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tv_title = (TextView) findViewById(com.od.R.id.title);
		tv_title.setText("支付结果");
		// Must be assigned before handleIntent below, because onResp writes to tvMsg.
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Keeps getIntent() matching the latest result before it is parsed.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}


	/**
	 * Takes a View so that it can serve as a click handler; it only closes the screen.
	 */
	public void ok(View v) {
		finish();
	}
	
	@Override
	public void onReq(BaseReq req) {
	}
	/**
	 * Shared by both weChatPay overloads, so the latest call wins. It may be null in onResp.
	 */
	public static WeChatCallback weChatCallback;
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" +resp.errCode); //0 支付成功  -2 取消支付
			// Only pay responses are handled; any other type leaves both the screen and the
			// callback untouched.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				String msg = "支付失败：您取消了当前支付。";
				// Every branch overwrites msg, so the initial value is never shown on its own.
				// Example: errCode -1 takes the last branch, the callback gets
				// "支付失败：其他异常。errCode:=-1", and the screen shows the shorter text.
				if (resp.errCode == 0) {
					msg = "支付成功。";	
					if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
				} else if (resp.errCode == -2) {
					msg = "支付失败：您取消了当前支付。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
				} else {
					msg = "支付失败：其他异常。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" +resp.errCode);
				}
				tvMsg.setText(msg);
			}
	}
	/**
	 * 微信支付 使用支付参数中的 appId
	 * 
	 * @param context 上下文
	 * @param bean 请求参数集合
	 * @param callback 回调方法
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
		
		WXPayEntryActivity.weChatCallback = callback;
		// The bean's appId is used both to register and inside the request.
		final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, bean.appId, true);
		mIWXAPI.registerApp(bean.appId);
		
		PayReq req = new PayReq();
		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		mIWXAPI.sendReq(req);
	}

	/**
	 * 微信支付 可自定义 商户 appid
	 *
	 * @param context 上下文
	 * @param appID 商户微信ID
     * @param bean 请求参数集合
     * @param callback 回调方法
	 */
	public static void weChatPay(Context context, String appID, CommonWeChatPayBean bean, WeChatCallback callback) {

		WXPayEntryActivity.weChatCallback = callback;
		// Registers with appID, while req.appId below still comes from the bean, so the two can
		// differ.
		final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appID, true);
		mIWXAPI.registerApp(appID);

		PayReq req = new PayReq();
		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		mIWXAPI.sendReq(req);

	}
}
