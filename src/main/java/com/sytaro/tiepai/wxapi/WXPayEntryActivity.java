/*
 * Starts WeChat Pay and shows the outcome in a dialog-style activity. weChatPay keeps the caller's
 * callback in a static field and sends a PayReq filled from a CommonWeChatPayBean. WeChat then
 * opens this activity; onCreate or onNewIntent passes the intent to the SDK, and onResp shows a
 * message in the dialog and hands WeChat's raw error code to the callback. The activity closes
 * only through ok.
 */
package com.sytaro.tiepai.wxapi;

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

	private TextView tvMsg;

	/**
	 * Set by weChatPay, and each call replaces the previous callback. A pay reply arriving while
	 * this is null is only shown in the dialog.
	 */
	public static WeChatCallback weChatCallback;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");

		// Views are looked up before handleIntent below, since that call can run onResp, which
		// sets tvMsg.
		tvMsg = (TextView) findViewById(R.id.alert_message);

    	// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
    	mIWXAPI.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes getIntent return the latest reply, and handleIntent sends it to onResp
		// on this same instance, which replaces the message shown.
		setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * The View parameter matches the android:onClick handler signature; no other method here calls
	 * finish.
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
		// Replies of any other type are ignored, leaving the layout's text and calling no
		// callback.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：您取消了当前支付。";
			// The callback receives WeChat's errCode directly, not the 1/2/3 scheme of
			// WXEntryActivity. A code that is neither ERR_OK nor ERR_USER_CANCEL takes the last
			// branch, which appends the code to the callback message.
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
			tvMsg.setText(msg);
		}
	}


	/**
	 * 微信支付
	 * weChatPay
	 *
	 * @param context
	 */
	public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean bean, WeChatCallback l) {
		weChatCallback = l;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wx_appid, true);
		wxapi.registerApp(wx_appid);
		PayReq req = new PayReq();
		// Every pay field is taken from the bean unchanged, with no validation here.
		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		wxapi.sendReq(req);
	}
	/**
	 * 微信支付
	 * weChatPay
	 *
	 * @param context
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback l) {
		weChatCallback = l;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
		wxapi.registerApp(bean.appId);
		PayReq req = new PayReq();

		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		wxapi.sendReq(req);
	}
}
