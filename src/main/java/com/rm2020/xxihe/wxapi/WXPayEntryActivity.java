/*
 * Shows the result of a WeChat Pay request in a dialog-style screen and reports it to a callback
 * the caller supplies. weChatPay stores the callback in a static field, copies the prepaid-order
 * fields of a CommonWeChatPayBean into a PayReq and sends it. WeChat then starts or reuses this
 * activity, and onCreate or onNewIntent passes the intent to the IWXAPI, which calls onResp.
 * onResp hands every response to the UnifyPayPlugin listener first. Then, for pay responses only,
 * it sets the message text and passes the raw errCode to the callback.
 */
package com.rm2020.xxihe.wxapi;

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

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI mIWXAPI;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title view id comes from com.od.R, while the message view uses this app's R.
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new result, and handleIntent reports it
		// even when the activity instance is reused.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}
	
	/**
	 * Takes a View, which fits an android:onClick handler; it closes the result screen.
	 */
	public void ok(View v){
		this.finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * The null checks in onResp let a pay result still update the text when no callback was
	 * stored.
	 */
	public static WeChatCallback weChatCallback = null;
	@Override
	public void onResp(BaseResp resp) {
		// Runs for every response type, before this activity's own handling.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Only pay responses change the text or call the callback.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The default text is the cancel message, so the -2 branch leaves str unchanged.
			String str = "支付失败：您取消了当前支付。";
			if (resp.errCode == 0) {// 支付成功
				// The callback gets the SDK errCode itself: 0 success, -2 cancelled, and any other
				// value falls to the last branch. Example: errCode -1 shows the "other error" text
				// and passes that message with "errCode:=-1" appended.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
				str = "支付成功。";
			} else if (resp.errCode == -2) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			}else{
				str = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}
			tvMsg.setText(str);
		}
	}

	/**
	 *微信支付
	 * @param context
	 * @param appId
	 * @param bean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
		// Static and overwritten per call; it is null until weChatPay runs, and onResp then only
		// shows the result.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		// The appId argument is used only to create and register the API; the request itself
		// carries bean.appId.
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId,true);
		wxApi.registerApp(appId);
		PayReq request = new PayReq();
		// 微信开放平台审核通过的应用APPID
		request.appId = bean.appId;
		// 微信支付分配的商户号
		request.partnerId = bean.partnerId;
		// 预支付订单号
		request.prepayId = bean.prepayId;
		// 扩展字段
		request.packageValue = bean.packageValue;
		// 随机字符串
		request.nonceStr = bean.nonceStr;
		// 时间戳
		request.timeStamp = bean.timeStamp;
		// 签名
		request.sign = bean.sign;
		wxApi.sendReq(request);
	}

	/**
	 * 微信支付
	 *
	 * @param context
	 * @param bean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
		// This overload takes the app id from the bean for both registration and the request.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
		wxApi.registerApp(bean.appId);
		PayReq request = new PayReq();
		// 微信开放平台审核通过的应用APPID
		request.appId = bean.appId;
		// 微信支付分配的商户号
		request.partnerId = bean.partnerId;
		// 预支付订单号
		request.prepayId = bean.prepayId;
		// 扩展字段
		request.packageValue = bean.packageValue;
		// 随机字符串
		request.nonceStr = bean.nonceStr;
		// 时间戳
		request.timeStamp = bean.timeStamp;
		// 签名
		request.sign = bean.sign;
		wxApi.sendReq(request);
	}

}
