/*
 * Shows the outcome of a WeChat payment and starts payments. weChatPay stores the caller's
 * callback in the static field, registers the app id and sends a PayReq copied field by field from
 * a CommonWeChatPayBean. WeChat then opens this activity, and onCreate or onNewIntent passes the
 * intent to handleIntent, which calls onResp. onResp reports the raw error code and a message to
 * the callback when one is set. It also writes a short result into the dialog text, and the screen
 * stays open until ok is invoked.
 */
package com.garridex.tp.wxapi;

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
	 * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
	 * first.
	 */
	private IWXAPI mIWXAPI;  

	private TextView tvMsg;

	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// The title view id comes from a different R class than the layout and the message view.
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(this.getIntent(), this);  
	}  
	
	@Override  
	protected void onNewIntent(Intent newIntent) {  
		super.onNewIntent(newIntent);  

		// Updating the stored intent keeps getIntent() consistent with the intent just handled.
		setIntent(newIntent);  
		mIWXAPI.handleIntent(newIntent, this);  
	}  

	@Override  
	public void onReq(BaseReq req) {  
	}  

	/**
	 * Takes a View so it can serve as a click handler; this is the only place the activity
	 * finishes itself.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Responses of other types are ignored and leave the dialog text unchanged.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			String resultInfo;
			if (resp.errCode == 0){
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				resultInfo = "支付成功。";
			}else if(resp.errCode == -2){
				// -2 is the user-cancel code. For example, errCode -1 falls to the else branch,
				// where the callback message ends with errCode:=-1 but the dialog shows only the
				// generic text.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
				resultInfo = "支付失败：您取消了当前支付。";
			}else {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				resultInfo = "支付失败：其他异常。";
			}
			tvMsg.setText(resultInfo);
		}
	}

	/**
	 * Registration uses the appId argument, while the request's appId comes from params; the other
	 * overload takes both from params.
	 */
	public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean params,WeChatCallback callback) {
		weChatCallback = callback;

		// 建议动态监听微信启动广播进行注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
		// 将应用的appId注册到微信
		api.registerApp(appId);

		PayReq request = new PayReq();
		request.appId = params.appId;
		request.partnerId = params.partnerId;
		request.prepayId = params.prepayId;
		request.packageValue = params.packageValue;
		request.nonceStr = params.nonceStr;
		request.timeStamp = params.timeStamp;
		request.sign = params.sign;

		api.sendReq(request);



	}

	/**
	 * Works like the overload above, but params.appId is used both to create and to register the
	 * API.
	 */
	public static void weChatPay(Context mContext, final CommonWeChatPayBean params,WeChatCallback callback) {

		weChatCallback = callback;
		// 建议动态监听微信启动广播进行注册到微信
		final IWXAPI api = WXAPIFactory.createWXAPI(mContext, params.appId, true);
		// 将应用的appId注册到微信
		api.registerApp(params.appId);

		PayReq request = new PayReq();
		request.appId = params.appId;
		request.partnerId = params.partnerId;
		request.prepayId = params.prepayId;
		request.packageValue = params.packageValue;
		request.nonceStr = params.nonceStr;
		request.timeStamp = params.timeStamp;
		request.sign = params.sign;

		api.sendReq(request);



	}
}
