/*
 * Starts WeChat Pay and shows the result. A static weChatPay overload stores the caller's
 * WeChatCallback and sends a PayReq built from a CommonWeChatPayBean. WeChat then opens this
 * activity, and onCreate or onNewIntent hands the intent to the SDK so that onResp runs. onResp
 * forwards the reply to UnifyPayPlugin. For pay replies it then reports WeChat's raw error code to
 * the callback and writes a summary into a dialog that stays open until ok finishes it.
 */
package com.belromex.qytt.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private TextView tvMsg;
	/**
	 * Holds the callback from the latest weChatPay call; each call replaces the previous one.
	 */
	public static WeChatCallback weChatCallback;
	private IWXAPI mIWXAPI;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);
		TextView title = ((TextView)findViewById(com.od.R.id.title));
		title.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This handles a reply delivered to an instance that is already open: setIntent makes
		// getIntent return the new intent, and handleIntent processes it.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}
	/**
	 * The View parameter matches the signature of a layout click handler; the dialog closes only
	 * here.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// Each reply, whatever its type, goes to the plugin's WeChat listener before the type
		// check below.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
		LogHelper.INSTANCE.i("data===", "===resp.errCode==="+resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The cancel text is the default. A -2 code keeps it, and other codes replace it. For
			// example, errCode -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while the dialog
			// shows the text without the code.
			String msg = "支付失败：您取消了当前支付。";
			if (resp.errCode == 0){
				// The callback is null when this activity starts in a new process; the dialog still shows.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
				msg = "支付成功。";
			} else if (resp.errCode == -2){
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			} else {
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。"+"errCode:="+resp.errCode);
				msg = "支付失败：其他异常。";
			}
			tvMsg.setText(msg);
		}
	}

	public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback mWeChatCallback) {
		weChatCallback = mWeChatCallback;
		// WeChat is created and registered under the appId argument, while the PayReq below
		// carries the bean's appId.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
		msgApi.registerApp(appId);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;
		msgApi.sendReq(request);
	}

	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback mWeChatCallback) {
		weChatCallback = mWeChatCallback;
		// This overload uses the bean's appId both for registration and in the request.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		msgApi.registerApp(commonWeChatPayBean.appId);
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;
		msgApi.sendReq(request);
	}
}
