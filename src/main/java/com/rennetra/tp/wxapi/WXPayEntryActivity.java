/*
 * Sends WeChat Pay requests and shows their outcome in a dialog. weChatPay stores the caller's
 * callback in a static field and sends a PayReq copied field by field from the bean. The SDK then
 * opens this activity, and onCreate or onNewIntent hands the intent to the SDK, which calls
 * onResp. For responses of type 5, onResp reports the result both to the callback and to the
 * dialog text. The dialog stays open until ok is called.
 */
package com.rennetra.tp.wxapi;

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
	 * Static and replaced by each weChatPay call, so only the latest caller is notified; when it is
	 * null, onResp only shows the result.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this,  getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);


	}

	/**
	 * When an existing instance is reused, setIntent keeps getIntent current, and the new intent
	 * is dispatched to onResp again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}


	/**
	 * Its single View parameter matches the signature Android requires for an XML onClick handler.
	 */
	public void ok(View view) {
		this.finish();
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 区别支付结果返回的方式，做出不同处理
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

		// Responses of any other type are ignored and leave the dialog text unchanged.
		if (resp.getType() == 5) {
			String msg = "";
			if (resp.errCode == 0) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
				msg = "支付成功。";
			} else if (resp.errCode == -2) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
				msg = "支付失败：您取消了当前支付。";
			} else {
				// Only the callback message carries the code: errCode -1, for example, gives
				// "…errCode:=-1", while the dialog shows only the generic text.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
				msg = "支付失败：其他异常。";
			}
			tvMsg.setText(msg);
		}


	}


	/**
	 * Registers with the given appId, while the request itself carries bean.appId. The other
	 * overload uses bean.appId for both.
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		PayReq payReq = new PayReq();
		payReq.appId = bean.appId;
		payReq.partnerId = bean.partnerId;
		payReq.prepayId = bean.prepayId;
		payReq.packageValue = bean.packageValue;
		payReq.nonceStr = bean.nonceStr;
		payReq.timeStamp = bean.timeStamp;
		payReq.sign = bean.sign;
		api.sendReq(payReq);
	}

	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
		api.registerApp(bean.appId);
		PayReq payReq = new PayReq();
		payReq.appId = bean.appId;
		payReq.partnerId = bean.partnerId;
		payReq.prepayId = bean.prepayId;
		payReq.packageValue = bean.packageValue;
		payReq.nonceStr = bean.nonceStr;
		payReq.timeStamp = bean.timeStamp;
		payReq.sign = bean.sign;
		api.sendReq(payReq);
	}


}
