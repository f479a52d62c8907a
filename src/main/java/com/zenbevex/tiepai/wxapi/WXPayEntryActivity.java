/*
 * Sends WeChat Pay requests and shows their result in a dialog-styled activity. A weChatPay call
 * saves the caller's callback in the static field, copies the bean's order fields into a PayReq
 * and sends it. When this activity is created or sent a new intent, handleIntent passes the pay
 * response to onResp. onResp forwards the raw errCode to the saved callback and writes a result
 * message into the dialog. Nothing finishes the activity except ok.
 */
package com.zenbevex.tiepai.wxapi;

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
	 * Held as a field so onNewIntent can pass later intents through the same instance that
	 * onCreate built.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Assigned by the last weChatPay call; onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent just delivered, not the one that
		// created the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Finishes the dialog; the View parameter matches Android's click-handler signature.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Only pay responses change the dialog; all others are logged and ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Each branch below overwrites this, so the initial value never reaches the view.
			String errMsg = "支付失败：您取消了当前支付。";
			switch (resp.errCode) {
				case 0:
					errMsg = "支付成功。";
					// The callback gets the SDK errCode unchanged: 0 for success, -2 for cancel,
					// and any other value with it appended to the message. For example, -1 yields
					// the other-error text ending in errCode:=-1.
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
					break;
				case -2:
					errMsg = "支付失败：您取消了当前支付。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
					break;
				default:
					errMsg = "支付失败：其他异常。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" +resp.errCode);
					break;
			}
			// Runs whether or not a callback was stored, so the dialog always shows the outcome.
			tvMsg.setText(errMsg);
		}
	}

	/**
	 * 发起微信支付
	 *
	 * @param context
	 * @param appId
	 * @param bean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		// The appId parameter only builds and registers the API; request.appId is still taken from
		// the bean.
		final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
		mIWXAPI.registerApp(appId);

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

	/**
	 * 发起微信支付，使用bean中的appId
	 *
	 * @param context
	 * @param bean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		// Identical to the overload above, except that bean.appId is used both for registration
		// and in the request.
		final IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, bean.appId, true);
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
