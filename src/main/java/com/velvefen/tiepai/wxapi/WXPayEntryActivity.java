/*
 * Sends WeChat Pay requests and displays their result. A weChatPay overload saves a callback in a
 * static field, fills a PayReq from a CommonWeChatPayBean and sends it. WeChat later opens this
 * activity, and the intent is passed to the SDK from onCreate or onNewIntent, which leads to
 * onResp. onResp skips responses that are not payments, forwards errCode with a message to the
 * callback when one is set, and shows a summary in the dialog.
 */
package com.velvefen.tiepai.wxapi;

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

/**
 * 微信支付的返回
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Written by weChatPay before each send and read in onResp. Each payment replaces the previous
	 * callback.
	 */
	public static WeChatCallback weChatCallback;//微信回调

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		{
			final TextView tv = findViewById(com.od.R.id.title);
			tv.setText("支付结果");
		}

		tvMsg = findViewById(R.id.alert_message);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		// Placed after the layout and tvMsg lookups, because handling the intent may call onResp,
		// which writes into tvMsg.
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		// Updating the stored intent keeps getIntent current. Handling it again delivers a result
		// to an activity that is already open.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Finishes the dialog. Its View parameter fits Android's layout click-handler signature.
	 */
	public void ok(final View view){
		finish();
	}

	// 微信发送到第三方应用的回调
	@Override
	public void onReq(final BaseReq req) {

	}

	/**
	 * 此时并不是代表用户最终付款是否成功，第三方开发者需通过后台来核实自己的订单是否支付成功。
	 */
	@Override
	public void onResp(final BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		String result;
		// Responses whose type is not COMMAND_PAY_BY_WX return here, with no callback and no text
		// change.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		// errCode is passed through unchanged. With -2 the callback gets (-2, cancel text); with,
		// say, -1 it gets (-1, generic text plus "errCode:=-1"), while the view shows only the
		// generic failure text.
		if (resp.errCode == 0) {
			if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
			result = "支付成功。";
		}
		else if (resp.errCode == -2) {
			if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			result = "支付失败：您取消了当前支付。";
		}
		else {
			if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			result = "支付失败：其他异常。";
		}


		tvMsg.setText(result);
	}

	/**
	 * 微信支付
	 *
	 * @param context
	 *            上下文
	 * @param appId
	 *            自己应用的APPID
	 * @param bean
	 *            微信支付要生成的对象
	 * @param weChatCallback
	 *            回调
	 */
	public static void weChatPay(final Context context, final String appId, final CommonWeChatPayBean bean, final WeChatCallback weChatCallback){
		// The SDK instance is created and registered with the appId argument; the PayReq's appId
		// comes from the bean.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
		mIWXAPI.registerApp(appId);

		final PayReq request = new PayReq();

		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;

		// Returns right after sending; the result arrives later through onResp.
		mIWXAPI.sendReq(request);
	}

	/**
	 * 微信支付
	 *
	 * @param context
	 *            上下文
	 * @param bean
	 *            微信支付要生成的对象
	 * @param weChatCallback
	 *            回调
	 */
	public static void weChatPay(final Context context, final CommonWeChatPayBean bean, final WeChatCallback weChatCallback){
		// Differs from the other overload only in using bean.appId to create and register the SDK
		// instance.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, bean.appId, true);
		mIWXAPI.registerApp(bean.appId);

		final PayReq request = new PayReq();

		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;

		mIWXAPI.sendReq(request);
	}
}
