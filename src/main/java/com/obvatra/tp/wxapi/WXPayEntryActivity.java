/*
 * Starts WeChat Pay from the fields of a CommonWeChatPayBean and shows the payment outcome on a
 * result screen. A caller runs weChatPay, which stores the callback in the static weChatCallback,
 * registers the app id and sends a PayReq. When the SDK starts this activity, onCreate, and
 * onNewIntent for a later intent, pass the intent to handleIntent, which runs onResp. onResp
 * handles only pay responses, forwarding the raw error code and a message to the callback and
 * showing the message until the user calls ok.
 */
package com.obvatra.tp.wxapi;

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
	 * Assigned by weChatPay before sending and read in onResp; it stays set afterwards, so a
	 * further pay response without a new weChatPay call goes to the same callback.
	 */
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		// Uses the app id from a string resource, independent of the id given to weChatPay.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the first intent; handleIntent processes
		// a result delivered to this existing instance.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * The only place this activity finishes after a pay response; onResp leaves the screen open.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		// Any non-pay response is ignored, so the message view keeps its layout text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：您取消了当前支付。";

			// Example: ERR_USER_CANCEL (-2) sends (-2, cancel message); an unlisted code such as
			// -1 adds "errCode:=-1" to the callback's message but not to the text on screen.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			} else {
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
			}
			// Shown for every pay response, with or without a callback.
			tvMsg.setText(msg);
		}
	}

	/**
	 * 微信支付
	 * @param context
	 * @param appId
	 * @param commonWeChatPayBean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		// 将该 app 注册到微信
		api.registerApp(appId);
		
		PayReq request = new PayReq();
		// Here the request's appId is taken from the bean while registerApp uses the appId
		// argument, so a caller can pass two different ids.
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId= commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr= commonWeChatPayBean.nonceStr;
		request.timeStamp= commonWeChatPayBean.timeStamp;
		request.sign= commonWeChatPayBean.sign;
		api.sendReq(request);
	}

	public static void weChatPay(Context context,
								 CommonWeChatPayBean commonWeChatPayBean,
								 WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		// The bean's appId is used for both the client and the request, so no separate id has to
		// be kept in step.
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		api.registerApp(commonWeChatPayBean.appId);

		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId= commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr= commonWeChatPayBean.nonceStr;
		request.timeStamp= commonWeChatPayBean.timeStamp;
		request.sign= commonWeChatPayBean.sign;
		api.sendReq(request);
	}
}
