/*
 * Starts WeChat Pay from the static weChatPay methods and shows the outcome when WeChat returns to
 * this activity. weChatPay stores the caller's callback, copies the prepaid order fields from a
 * bean into a PayReq, and sends it. When WeChat opens the activity, onCreate or onNewIntent gives
 * the intent to the SDK client, which calls onResp. onResp writes a result text into the dialog
 * layout and passes the raw errCode to the callback; the screen stays open until ok closes it.
 */
package com.jalteren.tiepai.wxapi;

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
	 * Kept from onCreate so that onNewIntent can reuse the same client.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Set by weChatPay. onResp calls it only when it is set, and each new payment replaces the
	 * earlier callback.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * The layout and tvMsg are set up before the intent is handled, because onResp writes its text
	 * into tvMsg.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	/**
	 * Handles WeChat returning to an instance that is already running. setIntent makes getIntent
	 * return the new intent, and the SDK parses the pay result again.
	 */
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent( intent );
		setIntent( intent );
		mIWXAPI.handleIntent( intent, this );
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq( BaseReq req ) {

	}

	/**
	 * Closes the result screen. The View parameter fits the signature Android uses for click
	 * handlers named in a layout.
	 */
	public void ok(View v) {
		finish();
	}

	/**
	 * Only pay responses are handled; any other type leaves the text and the callback untouched.
	 * The callback receives the SDK errCode itself: 0 means success, -2 means cancelled, and
	 * anything else falls to the default branch. For example, -1 sends "支付失败：其他异常。errCode:=-1".
	 * The activity is not finished here.
	 */
	@Override
	public void onResp( BaseResp resp ) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		String msg = null;
		if( resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ) {
			switch (resp.errCode) {
				case 0:
					msg = "支付成功。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
					break;
				case -2:
					msg = "支付失败：您取消了当前支付。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
					break;
				default:
					msg = "支付失败：其他异常。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
					break;
			}
			// The screen shows the short message, while the default branch's callback text also
			// carries the code.
			tvMsg.setText(msg);
		}
	}


	/**
	 * 微信支付
	 * @param context
	 * @param appId
	 * @param wechatPayBean
	 * @param callback
	 */
	public static void weChatPay(Context context,String appId,CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
		// The appId argument is used only to build and register the client; the request itself
		// carries the bean's appId.
		weChatCallback = callback;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
		
		// 将该app注册到微信
		msgApi.registerApp(appId);
		// Every request field comes straight from the bean; nothing here computes or checks the
		// sign.
		PayReq request = new PayReq();
		request.appId = wechatPayBean.appId;
		request.partnerId = wechatPayBean.partnerId;
		request.prepayId= wechatPayBean.prepayId;
		request.packageValue = wechatPayBean.packageValue;
		request.nonceStr= wechatPayBean.nonceStr;
		request.timeStamp= wechatPayBean.timeStamp;
		request.sign= wechatPayBean.sign;
		msgApi.sendReq(request);
	}


	/**
	 *	微信支付
	 */
	public static void weChatPay(Context context,CommonWeChatPayBean wechatPayBean, WeChatCallback callback) {
		// This overload takes the app id from the bean for the client, the registration and the
		// request alike.
		weChatCallback = callback;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wechatPayBean.appId, true);
		
		// 将该app注册到微信
		msgApi.registerApp(wechatPayBean.appId);
		PayReq request = new PayReq();
		request.appId = wechatPayBean.appId;
		request.partnerId = wechatPayBean.partnerId;
		request.prepayId= wechatPayBean.prepayId;
		request.packageValue = wechatPayBean.packageValue;
		request.nonceStr= wechatPayBean.nonceStr;
		request.timeStamp= wechatPayBean.timeStamp;
		request.sign= wechatPayBean.sign;
		msgApi.sendReq(request);
	}


}
