/*
 * Shows WeChat payment results in a dialog layout and passes them to a static callback. Either
 * weChatPay overload stores the callback, copies a prepared CommonWeChatPayBean into a PayReq and
 * sends it. WeChat then delivers the result to this activity through onCreate, or onNewIntent for
 * a re-delivered intent; both call handleIntent and so reach onResp. onResp handles only pay
 * responses, forwarding WeChat's errCode with a message and writing that message into the dialog.
 */
package com.lb0560.llb.wxapi;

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
	 * Kept as a field because onNewIntent needs the same handle again.
	 */
	private IWXAPI mIWXAPI;

	private TextView tvMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		// tvMsg is set before handleIntent below, because onResp may write to it during that call.
		tvMsg = findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * 关闭
	 *
	 * @param v
	 */
	public void ok(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		// Other response types are ignored, leaving the message view unchanged.
		if (resp.getType() == 5) {// ConstantsAPI.COMMAND_PAY_BY_WX
			String msg = "支付失败：其他异常。";
			// The callback gets WeChat's own errCode: 0 with the success text, -2 with the cancel
			// text, and any other value, say -1, with the default text plus "errCode:=-1".
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			} else if (resp.errCode == -2) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			}else{
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
			}
			// The dialog shows msg without the errCode suffix.
			tvMsg.setText(msg);
		}
	}

	/**
	 * Set by weChatPay; a pay response arriving before any weChatPay call only updates the
	 * dialog text.
	 */
	public static WeChatCallback  weChatCallback;
	/**
	 * 微信支付 启动支付
	 *
	 * @param wxAppId
	 * @param wxCommonBean
	 */
	public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean wxCommonBean, WeChatCallback weChatCallback) {
		// Stored before sending so the callback is ready when the result reaches a new activity
		// instance.
		WXPayEntryActivity.weChatCallback = weChatCallback;

		IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
		wxAPI.registerApp(wxAppId);

		PayReq req = new PayReq();
		req.appId = wxCommonBean.appId;
		req.partnerId = wxCommonBean.partnerId;
		req.prepayId = wxCommonBean.prepayId;
		req.packageValue = wxCommonBean.packageValue;
		req.nonceStr = wxCommonBean.nonceStr;
		req.timeStamp = wxCommonBean.timeStamp;
		req.sign = wxCommonBean.sign;
		wxAPI.sendReq(req);
	}
	/**
	 * Same as the overload above, but the app id used to create and register the SDK handle is
	 * taken from the bean.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean wxCommonBean, WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, wxCommonBean.appId, true);
		wxAPI.registerApp(wxCommonBean.appId);

		PayReq req = new PayReq();
		req.appId = wxCommonBean.appId;
		req.partnerId = wxCommonBean.partnerId;
		req.prepayId = wxCommonBean.prepayId;
		req.packageValue = wxCommonBean.packageValue;
		req.nonceStr = wxCommonBean.nonceStr;
		req.timeStamp = wxCommonBean.timeStamp;
		req.sign = wxCommonBean.sign;
		wxAPI.sendReq(req);
	}
}
