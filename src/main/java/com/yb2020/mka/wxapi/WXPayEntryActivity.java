/*
 * Sends WeChat Pay requests and shows their outcome in a small result dialog. weChatPay copies the
 * payment fields from CommonWeChatPayBean into a PayReq, stores the caller's callback in a static
 * field and sends the request. WeChat then starts this activity or delivers a new intent to it,
 * and onCreate or onNewIntent passes that intent to the SDK. The SDK calls onResp, which forwards
 * every response to UnifyPayPlugin's WeChat listener and then reports pay results to the dialog
 * and the callback. The dialog stays open until ok is triggered.
 */
package com.yb2020.mka.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Created in onCreate and reused by onNewIntent, which therefore depends on onCreate having
	 * run first.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Set by each weChatPay call and used in onResp when it is not null.
	 */
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		// tvMsg has to be assigned before handleIntent below, because onResp writes the result
		// into it.
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that first
		// started the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closes the dialog. The public method with a View parameter has the form Android uses for
	 * onClick handlers declared in layouts.
	 */
	public void ok(View root) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// This forward runs for every response type, before the pay-type check.
		UnifyPayPlugin.getInstance(WXPayEntryActivity.this).getWXListener().onResponse(this, resp);
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Only pay responses change the dialog text or reach the callback.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "";
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else if(resp.errCode == -2){
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else{
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}
	/**
	 * Uses the given wxAppId to create and register the API, while the PayReq's appId still comes
	 * from the bean.
	 */
	public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
		//将该app注册到微信
		api.registerApp(wxAppId);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;

		api.sendReq(request);
	}
	/**
	 * Sends the same request as the overload above, but uses the bean's appId for creating and
	 * registering the API too.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		//将该app注册到微信
		api.registerApp(commonWeChatPayBean.appId);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;

		api.sendReq(request);
	}
}
