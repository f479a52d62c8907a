/*
 * Starts WeChat payments and shows the outcome in a small result dialog. The weChatPay overloads
 * save the caller's WeChatCallback in a shared static field, register an app id and send a PayReq
 * copied from a CommonWeChatPayBean. When the SDK opens this activity, onCreate or onNewIntent
 * hands the intent to the SDK, which calls onResp. For payment responses, onResp passes the error
 * code and a message to the callback, if one is set, and shows the message in the dialog. The
 * activity stays open until ok finishes it.
 */
package com.tortaria.tiepai.wxapi;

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

	private IWXAPI mIWXAPI;
	/**
	 * Written by weChatPay and read in onResp; starting another payment replaces the earlier
	 * callback.
	 */
	public static WeChatCallback weChatCallback;

	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");

		// tvMsg has to be found before handleIntent below, because onResp writes the result into
		// it.
		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the new one; the new result then
		// appears in the dialog that is already open.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View v){
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);

		// 5: 微信支付结果
		if (resp.getType()== 5){
			// Every branch below overwrites this text.
			String msg = "支付失败：其他异常。";
			// errCode 0 means success and -2 means the user cancelled. Any other code, for example
			// -1, gives the callback the generic failure text plus "errCode:=-1", while the dialog
			// shows only the generic text.
			if (resp.errCode==0){
				msg = "支付成功。";
				// Each callback call is guarded, so a result with no stored callback still updates
				// the dialog.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			}else if (resp.errCode==-2){
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			}else{
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}
			tvMsg.setText(msg);
		}

	}

	/**
	 * 微信支付接口
	 *
	 * @param context
	 * @param weChatPayBean
	 */
	public static void weChatPay(Context context, String appid, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid, true);
		// The app id is passed separately here, so it may differ from the weChatPayBean.appId
		// copied into the request.
		wxapi.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId = weChatPayBean.prepayId;
		req.packageValue = weChatPayBean.packageValue;
		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;
		wxapi.sendReq(req);
	}

	public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		// The bean's own app id is used both for the API instance and for the request.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
		wxapi.registerApp(weChatPayBean.appId);
		PayReq req = new PayReq();
		req.appId = weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId = weChatPayBean.prepayId;
		req.packageValue = weChatPayBean.packageValue;
		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;
		wxapi.sendReq(req);
	}


}
