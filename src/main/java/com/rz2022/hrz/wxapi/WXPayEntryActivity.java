/*
 * Sends WeChat Pay requests and shows their outcome in a small result dialog. weChatPay stores the
 * caller's callback in a static field, copies the order fields from CommonWeChatPayBean into a
 * PayReq, and sends it. WeChat then opens this activity, which hands the intent to the SDK so that
 * onResp can notify the callback and write a message into the dialog. The dialog stays open until
 * ok() finishes it.
 */
package com.rz2022.hrz.wxapi;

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
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Shared by all instances and overwritten by each weChatPay call, so the latest payment's
	 * callback receives the result.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView)findViewById(R.id.alert_message);
		// Kept in a field because onNewIntent reuses it when a later intent reaches the activity
		// while it is still alive.
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After this, getIntent returns the newest intent instead of the one the activity was
		// created with.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	/**
	 * Has the public void(View) shape that Android requires for a layout onClick handler. It is
	 * the only place where this activity finishes itself.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + baseResp.errCode);
		// Only pay responses are handled; any other response leaves the dialog text as it is.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The text starts as the cancel message, so the -2 branch only has to notify. For
			// example, errCode -1 passes "支付失败：其他异常。errCode:=-1" to the callback and shows the
			// shorter text without the code.
			String s = "支付失败：您取消了当前支付。";
			if (baseResp.errCode == 0) {
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付成功。");
				s = "支付成功。";
			} else if (baseResp.errCode == -2) {
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
			} else {
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
				s = "支付失败：其他异常。";
			}

			tvMsg.setText(s);
		}
	}

	/**
	 * Registers with the given wxAppid but fills req.appId from the bean; the other overload uses
	 * the bean's appId for both.
	 */
	public static void weChatPay(Context context, String wxAppid, CommonWeChatPayBean wePayBean, WeChatCallback wechatCallback) {
		weChatCallback = wechatCallback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppid, true);
		wxApi.registerApp(wxAppid);
		PayReq req = new PayReq();
		req.appId = wePayBean.appId;
		req.partnerId = wePayBean.partnerId;
		req.prepayId = wePayBean.prepayId;
		req.packageValue = wePayBean.packageValue;
		req.nonceStr = wePayBean.nonceStr;
		req.timeStamp = wePayBean.timeStamp;
		req.sign = wePayBean.sign;
		wxApi.sendReq(req);
	}

	public static void weChatPay(Context context, CommonWeChatPayBean wePayBean, WeChatCallback wechatCallback) {
		weChatCallback = wechatCallback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wePayBean.appId, true);
		wxApi.registerApp(wePayBean.appId);
		PayReq req = new PayReq();
		req.appId = wePayBean.appId;
		req.partnerId = wePayBean.partnerId;
		req.prepayId = wePayBean.prepayId;
		req.packageValue = wePayBean.packageValue;
		req.nonceStr = wePayBean.nonceStr;
		req.timeStamp = wePayBean.timeStamp;
		req.sign = wePayBean.sign;
		wxApi.sendReq(req);
	}
}
