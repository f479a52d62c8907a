/*
 * Starts WeChat Pay payments and shows their outcome. Either weChatPay overload stores the
 * callback in the shared static field, copies the bean's order fields into a PayReq and sends it.
 * WeChat then opens this activity, whose onCreate or onNewIntent passes the intent to the SDK.
 * onResp then reports the result to the callback and writes a message into the alert_dialog
 * layout. The activity stays open until ok is called.
 */
package com.elrebex.tiepai.wxapi;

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
	 * Kept as a field so onNewIntent can reuse the instance created in onCreate.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;

	/**
	 * Set by the latest weChatPay call. onResp calls it for every pay result, so it must be
	 * non-null by then.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg = ((TextView) findViewById(R.id.alert_message));
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		// Must come after tvMsg is assigned, because a pay response handled here writes into that
		// view.
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the one that
		// created the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closing is left to this method, which takes a View so it can act as a click handler. onResp
	 * never finishes the activity.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {} //微信应用向第三方应用请求数据，第三方应用进行处理后，通过该方法向微信发送处理结果

	//发送到微信请求的响应结果,启动微信就会回调此方法
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Responses that are not payments are ignored, with no callback and no change to the
		// message view.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			int errCode = resp.errCode;
			String errMsg = "支付失败：您取消了当前支付。";
			// Every branch overwrites the initial errMsg. Code 0 gives back(0, "支付成功。"), and -2
			// gives the cancel text. Any other code, for example -1, sends the failure text with
			// "errCode:=-1" appended to the callback, while the view shows it without that suffix.
			if (errCode == BaseResp.ErrCode.ERR_OK) {
				// 支付成功後呼叫该方法支付成功相关业务
				errMsg = "支付成功。";
				weChatCallback.back(resp.errCode, errMsg);
			} else if (resp.errCode == -2) {
				// 支付取消
				errMsg = "支付失败：您取消了当前支付。";
				weChatCallback.back(resp.errCode, errMsg);
			} else {
				errMsg = "支付失败：其他异常。";
				weChatCallback.back(resp.errCode, errMsg + "errCode:=" + resp.errCode);
			}
			tvMsg.setText(errMsg);
		}
	}


	/**
	 * 调用微信支付
	 *
	 * @param APP_ID       微信appId
	 * @param weBackParams 支付参数
	 */
	public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean weBackParams, WeChatCallback weBackCallback) {
		// Registration uses the APP_ID argument, but the request carries weBackParams.appId. In
		// this overload the two values are independent.
		weChatCallback = weBackCallback;
		//通过WXAPIFactory工厂获取IWXApI的示例
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		//将应用的appId注册到微信
		api.registerApp(APP_ID);
		//设置请求参数
		PayReq request = new PayReq();
		// Each PayReq field is copied unchanged from the bean. Nothing is computed or validated
		// here.
		request.appId = weBackParams.appId;
		request.partnerId = weBackParams.partnerId;
		request.prepayId = weBackParams.prepayId;
		request.packageValue = weBackParams.packageValue;
		request.nonceStr = weBackParams.nonceStr;
		request.timeStamp = weBackParams.timeStamp;
		request.sign = weBackParams.sign;
		//发送请求到微信，等待微信返回onResp
		api.sendReq(request);
	}

	/**
	 * Same flow as the other overload, except the bean's appId drives API creation, registration
	 * and the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean weBackParams, WeChatCallback weBackCallback) {
		weChatCallback = weBackCallback;
		//通过WXAPIFactory工厂获取IWXApI的示例
		IWXAPI api = WXAPIFactory.createWXAPI(context, weBackParams.appId, true);
		//将应用的appId注册到微信
		api.registerApp(weBackParams.appId);
		//设置请求参数
		PayReq request = new PayReq();
		request.appId = weBackParams.appId;
		request.partnerId = weBackParams.partnerId;
		request.prepayId = weBackParams.prepayId;
		request.packageValue = weBackParams.packageValue;
		request.nonceStr = weBackParams.nonceStr;
		request.timeStamp = weBackParams.timeStamp;
		request.sign = weBackParams.sign;
		//发送请求到微信，等待微信返回onResp
		api.sendReq(request);
	}

}
