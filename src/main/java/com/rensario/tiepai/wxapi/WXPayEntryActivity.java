/*
 * Sends WeChat Pay requests and shows their outcome. weChatPay stores a callback in the static
 * field, copies the order fields from a CommonWeChatPayBean into a PayReq and sends it. WeChat
 * then opens this activity; onCreate or onNewIntent hands the intent to the SDK, which calls
 * onResp. onResp ignores non-payment responses, passes WeChat's errCode and a message to the
 * callback, and writes a summary into the dialog's message view.
 */
package com.rensario.tiepai.wxapi;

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
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Set by either weChatPay overload just before sending and read by onResp. A later payment
	 * replaces it.
	 */
	public static WeChatCallback weChatCallback;//微信回调

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		{
			TextView tv = (TextView) findViewById(com.od.R.id.title);
			tv.setText("支付结果");
		}

		tvMsg = (TextView) findViewById(R.id.alert_message);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		// This runs after the layout and tvMsg are set up, because handling the intent can lead to
		// onResp, which writes into tvMsg.
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the newest delivery. Calling handleIntent again
		// lets a result sent to an instance that is already open still reach onResp.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closes the dialog. The View parameter matches the signature Android uses for click handlers
	 * named in a layout.
	 */
	public void ok(View view){
		finish();
	}

	// 微信发送到第三方应用的回调
	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * 取微信发给的Wechat 发给第三方应用的回复信息请求，第三方应用需实现com.tencent.mm.opensdk.openapi.
	 * IWXAPIEventHandler接口，在IWXAPIEventHandler的实现类中调用handleIntent就能收到微信返回的resp信息。
	 * （ 注意：handleIntent方法一定要在onCreate或者onNewIntent方法中调用。）
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		String result;
		// Only responses of type COMMAND_PAY_BY_WX go further; any other type returns before the
		// callback or the message view is touched.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		// The raw errCode is forwarded: 0 means success and -2 means the user cancelled. Any other
		// code, for example -1, gives back(-1, text ending "errCode:=-1"), while the view shows
		// the shorter generic failure text.
		if (resp.errCode == 0) {
			weChatCallback.back(resp.errCode,"支付成功。");
			result = "支付成功。";
		}
		else if (resp.errCode == -2) {
			weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			result = "支付失败：您取消了当前支付。";
		}
		else {
			weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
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
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback){
		// The SDK instance is created and registered with the appId argument, while the PayReq's
		// own appId is copied from the bean.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
		mIWXAPI.registerApp(appId);

		PayReq request = new PayReq();

		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;

		// Returns once the request is sent; the outcome arrives only through onResp and the stored
		// callback.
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
	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback){
		// Same as the other overload, except that bean.appId is used to create the SDK instance,
		// to register it and in the request.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, bean.appId, true);
		mIWXAPI.registerApp(bean.appId);

		PayReq request = new PayReq();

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
