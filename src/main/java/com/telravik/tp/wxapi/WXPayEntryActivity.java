/*
 * Displays the result of a WeChat payment in a dialog layout and forwards it to a static callback.
 * weChatPay saves the callback and sends a PayReq filled from the order data. WeChat then opens
 * this activity, and onCreate or onNewIntent passes the intent to handleIntent, which calls
 * onResp. Only type-5 responses are handled, and the screen remains until ok is called.
 */
package com.telravik.tp.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * Held as a field so onNewIntent can reuse the API created in onCreate.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		// Built without the signature-check argument, unlike the API in weChatPay.
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step when a running instance gets a new result, and the
		// same API handles that result.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View v){
		finish();
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);

		// 5: pay response
		if(resp.getType() == 5){
			String msg = "支付失败：您取消了当前支付。";
			// The callback receives WeChat's raw errCode unchanged. msg defaults to the cancel
			// text, which -2 keeps. Example: errCode -1 gives the callback "支付失败：其他异常。errCode:=-1"
			// while the screen shows the text without the code.
			if(resp.errCode==0){
				msg = "支付成功。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            }else if(resp.errCode==-2){
                if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            }else{
                if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
                msg = "支付失败：其他异常。";
            }
			// Nothing finishes the activity here; the message stays on screen until ok is called.
			tvMsg.setText(msg);
		}
	}

	/**
	 * Independent of WXEntryActivity's field. Each weChatPay call overwrites it, and onResp checks
	 * it for null first.
	 */
	public static WeChatCallback weChatCallback;
	/**
	 * Registration uses app_id, but the PayReq's appId is taken from data, so the two values may
	 * differ.
	 */
	public static void weChatPay(Context mContext, String app_id, CommonWeChatPayBean data, final WeChatCallback callback){
		weChatCallback = callback;
		final IWXAPI api = WXAPIFactory.createWXAPI(mContext, app_id, true);
		api.registerApp(app_id);
		PayReq request = new PayReq();
		request.appId = data.appId;
		request.partnerId = data.partnerId;
		request.prepayId = data.prepayId;
		request.packageValue = data.packageValue;
		request.nonceStr = data.nonceStr;
		request.timeStamp = data.timeStamp;
		request.sign = data.sign;
		api.sendReq(request);
	}

	/**
	 * Builds the same request as the other overload, but takes data.appId for both registration
	 * and the request.
	 */
	public static void weChatPay(Context mContext, CommonWeChatPayBean data, final WeChatCallback callback){
		weChatCallback = callback;
		final IWXAPI api = WXAPIFactory.createWXAPI(mContext, data.appId, true);
		api.registerApp(data.appId);
		PayReq request = new PayReq();
		request.appId = data.appId;
		request.partnerId = data.partnerId;
		request.prepayId = data.prepayId;
		request.packageValue = data.packageValue;
		request.nonceStr = data.nonceStr;
		request.timeStamp = data.timeStamp;
		request.sign = data.sign;
		api.sendReq(request);
	}
}
