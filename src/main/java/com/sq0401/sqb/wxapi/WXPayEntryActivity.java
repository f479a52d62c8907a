/*
 * Starts WeChat Pay requests and shows their outcome in a dialog. Both weChatPay overloads store
 * the callback in a shared static field and send a PayReq copied field by field from a
 * CommonWeChatPayBean. WeChat then opens this activity, which inflates a dialog layout and passes
 * the intent to the SDK, which calls onResp. onResp handles only payment responses: it forwards
 * the raw errCode and a message to the callback and shows the message, and the user closes the
 * dialog through ok.
 */
package com.sq0401.sqb.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Shared by both weChatPay overloads and overwritten on each call. It is checked for null
	 * in onResp.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView)findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView)findViewById(R.id.alert_message);
		// tvMsg is assigned before handleIntent runs because onResp writes to it.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// When the activity is reused, setIntent keeps getIntent() current before the new intent
		// is handled.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Takes a View parameter so it can serve as a click handler that closes the result dialog.
	 */
	public void ok(View v){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		if (resp.getType() == 5) { // 5为微信支付的响应
			String msg = "支付失败：您取消了当前支付。";
			// errCode is passed on unchanged: 0 for success, -2 for cancellation, and any other
			// value, for example -1, gives the message "支付失败：其他异常。errCode:=-1".
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			} else if (resp.errCode == -2) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			} else {
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) {
					weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				}
			}
			// Responses of other types leave the layout's default text in place.
			tvMsg.setText(msg);
		}
	}

	/**
	 * Registers with the appId argument while the request carries bean.appId; the other overload
	 * uses bean.appId for both.
	 */
	public static void weChatPay(Context context, String appId,
								 CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		// 通过WXAPIFactory工厂获取IWXApI的示例
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
		// 将应用的appId注册到微信
		wxapi.registerApp(appId);

		// The values are copied unchanged from the bean, so sign must already match them for
		// WeChat to accept the payment.
		PayReq req = new PayReq();
		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		wxapi.sendReq(req);
	}

	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		// 通过WXAPIFactory工厂获取IWXApI的示例
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
		// 将应用的appId注册到微信
		wxapi.registerApp(bean.appId);
		PayReq req = new PayReq();
		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		wxapi.sendReq(req);
	}
}
