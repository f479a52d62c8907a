/*
 * Starts a WeChat Pay request and shows its result. weChatPay stores the caller's WeChatCallback
 * in the static field, copies the order fields from a CommonWeChatPayBean into a PayReq and sends
 * it. WeChat then opens this activity as a result dialog. onResp reports the outcome to the
 * callback, if one is set, and writes it into the dialog text. The dialog stays open until ok
 * closes it.
 */
package com.zalvotec.tiepai.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI mIWXAPI;
	/**
	 * Static so weChatPay can hand it to the instance the SDK opens; it is overwritten by each
	 * call and may be null when a reply arrives.
	 */
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		TextView tex = (TextView) findViewById(com.od.R.id.title);
		tex.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		// Replies are decoded with the wx_appid resource, whatever app id the starter used.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest reply when an existing instance is
		// reused instead of recreated.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Only pay replies are handled, and the cancel text is the default message. The raw
		// errCode is passed on: 0 means success and -2 means cancel. Any other code, say -1, puts
		// the generic failure text on screen, while the callback gets that text with errCode:=-1
		// appended.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String message = "支付失败：您取消了当前支付。";
			if (resp.errCode == 0){
				message = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,message);
			}else if (resp.errCode == -2){
				if (weChatCallback != null) weChatCallback.back(resp.errCode,message);
			}else {
				message = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}
			// The dialog text is updated even when no callback is stored, so the user still sees
			// the result.
			tvMsg.setText(message);
		}
	}

	public static void weChatPay(Context context, String appId,  CommonWeChatPayBean payBean, WeChatCallback wcb) {
		weChatCallback = wcb;
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
		iwxapi.registerApp(appId);
		PayReq request = new PayReq();
		request.appId = payBean.appId;
		request.partnerId = payBean.partnerId;
		request.prepayId = payBean.prepayId;
		request.packageValue = payBean.packageValue;
		request.nonceStr = payBean.nonceStr;
		request.timeStamp = payBean.timeStamp;
		request.sign = payBean.sign;
		iwxapi.sendReq(request);
	}

	/**
	 * Works like the other overload, but takes the app id used for registration from the bean
	 * itself.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean payBean ,WeChatCallback wcb) {
		weChatCallback = wcb;
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
		iwxapi.registerApp(payBean.appId);
		PayReq request = new PayReq();
		request.appId = payBean.appId;
		request.partnerId = payBean.partnerId;
		request.prepayId = payBean.prepayId;
		request.packageValue = payBean.packageValue;
		request.nonceStr = payBean.nonceStr;
		request.timeStamp = payBean.timeStamp;
		request.sign = payBean.sign;
		iwxapi.sendReq(request);
	}

}
