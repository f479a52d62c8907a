/*
 * Sends WeChat Pay requests and displays their outcome. Each weChatPay overload keeps the caller's
 * WeChatCallback in a static field, then fills a PayReq from a CommonWeChatPayBean and sends it
 * through an IWXAPI. When WeChat opens this activity, onCreate shows the alert_dialog layout and
 * passes the intent to the SDK. onResp skips responses that are not payments. For a payment it
 * gives the callback the raw error code and a message and shows the message in the dialog, which
 * ok closes.
 */
package com.garrador.tiepai.wxapi;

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
 * 微信支付 回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * A field so that onNewIntent reuses the API created in onCreate.
	 */
	private IWXAPI mIWXAPI;

	private TextView tvMsg;
	/**
	 * Static so the static weChatPay methods can pass it to the activity WeChat starts later; the
	 * newest call wins.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// The title id is taken from com.od.R, while the layout and message ids come from the
		// app's R.
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");

		// Must be found before handleIntent, which may call onResp, and onResp sets this view's
		// text.
		tvMsg = ((TextView) findViewById(R.id.alert_message));

		mIWXAPI = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	/**
	 * A new intent for the running activity replaces the stored one and is handed to the SDK
	 * again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	/**
	 * Its View parameter matches what Android needs for a click handler named in XML; it finishes
	 * the dialog.
	 */
	public void ok(View view){
		finish();
	}

	/**
	 * Example: errCode 0 reports back(0, "支付成功。") and -2 reports the cancel text. Another code
	 * such as -1 reports back(-1, "支付失败：其他异常。errCode:=-1"), while the dialog omits the code
	 * suffix.
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}

		// Every branch below replaces this starting value.
		String msg = "支付失败：您取消了当前支付。";
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			msg = "支付成功。";
			weChatCallback.back(resp.errCode,msg);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			msg = "支付失败：您取消了当前支付。";
			weChatCallback.back(resp.errCode,msg);
		} else{
			msg = "支付失败：其他异常。";
			weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);
		}

		tvMsg.setText(msg);
	}

	/**
	 * The API is created and registered with the appId argument, but req.appId comes from the
	 * bean, so these may differ.
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean wechatPayResponse, WeChatCallback weChatCallback){

		WXPayEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);

		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = wechatPayResponse.appId;
		req.partnerId = wechatPayResponse.partnerId;
		req.prepayId = wechatPayResponse.prepayId;
		req.packageValue = wechatPayResponse.packageValue;
		req.nonceStr = wechatPayResponse.nonceStr;
		req.timeStamp = wechatPayResponse.timeStamp;

		// The signature is passed through unchanged; no signing happens here, so the bean's fields
		// must match what it was computed over.
		req.sign = wechatPayResponse.sign;

		api.sendReq(req);

	}

	/**
	 * Uses the bean's app id both to register the API and in the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean wechatPayResponse, WeChatCallback weChatCallback){

		WXPayEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayResponse.appId, true);

		api.registerApp(wechatPayResponse.appId);
		PayReq req = new PayReq();
		req.appId = wechatPayResponse.appId;
		req.partnerId = wechatPayResponse.partnerId;
		req.prepayId = wechatPayResponse.prepayId;
		req.packageValue = wechatPayResponse.packageValue;
		req.nonceStr = wechatPayResponse.nonceStr;
		req.timeStamp = wechatPayResponse.timeStamp;

		req.sign = wechatPayResponse.sign;

		api.sendReq(req);

	}
}
