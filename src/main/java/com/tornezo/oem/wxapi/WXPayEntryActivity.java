/*
 * Runs WeChat Pay. The static weChatPay overloads save a WeChatCallback in a shared static field,
 * register the app id, and send a PayReq filled field by field from a CommonWeChatPayBean. WeChat
 * returns the result to this activity, which shows the alert_dialog layout and routes the intent
 * from onCreate or onNewIntent to handleIntent. onResp turns a pay-type result into the dialog
 * text and a call to the saved callback, and ok dismisses the dialog.
 */
package com.tornezo.oem.wxapi;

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
	 * This is held as a field so that onNewIntent can handle later intents sent to the same
	 * instance.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);

		// The API is created only after tvMsg is found, because handleIntent can call onResp,
		// which sets tvMsg's text.
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * This accepts a View so it can act as a click handler; it just closes the dialog.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Responses of any other type are ignored and leave the message unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The cancel text is the default, kept for errCode -2. Success and any other code
			// overwrite it; for example, errCode -1 shows the other-error text and calls back(-1,
			// "...errCode:=-1").
			String msg = "支付失败：您取消了当前支付。";
			if (resp.errCode == 0) {
				// The raw errCode is forwarded, and a null callback is skipped.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
				msg = "支付成功。";
			}else if (resp.errCode == -2){
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			}else {
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode );
			}
			tvMsg.setText(msg);
		}

	}
	/**
	 * Each weChatPay call overwrites this field, so only the latest caller hears the next result.
	 */
	public static WeChatCallback weChatCallback;
	public static void weChatPay(Context context,String appid,CommonWeChatPayBean model,WeChatCallback callback){
		weChatCallback = callback;
		// The appid argument creates and registers the API, but the request's appId is taken from
		// the bean.
		IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context,appid, true);
		mWXAPI.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = model.appId;
		req.partnerId = model.partnerId;
		req.prepayId = model.prepayId;
		req.packageValue = model.packageValue;
		req.nonceStr = model.nonceStr;
		req.timeStamp = model.timeStamp;
		req.sign = model.sign;
		mWXAPI.sendReq(req);
	}

	public static void weChatPay(Context context,CommonWeChatPayBean model,WeChatCallback callback){
		weChatCallback = callback;
		// This overload uses the bean's app id for creation, registration and the request.
		IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context,model.appId, true);
		mWXAPI.registerApp(model.appId);
		PayReq req = new PayReq();
		req.appId = model.appId;
		req.partnerId = model.partnerId;
		req.prepayId = model.prepayId;
		req.packageValue = model.packageValue;
		req.nonceStr = model.nonceStr;
		req.timeStamp = model.timeStamp;
		req.sign = model.sign;
		mWXAPI.sendReq(req);
	}
}
