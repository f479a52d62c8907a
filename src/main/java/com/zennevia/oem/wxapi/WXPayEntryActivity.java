/*
 * Sends WeChat Pay requests built from a CommonWeChatPayBean and shows the outcome in a small
 * result dialog. A weChatPay overload stores the caller's callback in the shared static field and
 * sends a PayReq. When the reply arrives, onCreate or onNewIntent hands the intent to the SDK,
 * which calls onResp. onResp turns the error code into a message, reports it to the callback when
 * one is set, and writes it into the dialog, which stays open until ok closes it.
 */
package com.zennevia.oem.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

	/**
	 * Created in onCreate and reused by onNewIntent, so onCreate must run before any later intent
	 * is handled.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return the latest reply, and handleIntent delivers it to
		// onResp on the instance already shown.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Takes a View so it can serve as a click handler for the dialog button.
	 */
	public void ok(View view)
	{
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq)
	{

	}

	@Override
	public void onResp(BaseResp baseResp)
	{
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
		// Only replies whose type is 5 are shown or reported; any other reply is only logged.
		if(baseResp.getType() == 5)
		{
			String sMsg;
			switch(baseResp.errCode)
			{
				case 0:
					sMsg = "支付成功。";
					if(weChatCallback != null) weChatCallback.back(baseResp.errCode, sMsg);
					break;
				case -2:
					sMsg = "支付失败：您取消了当前支付。";
					if(weChatCallback != null) weChatCallback.back(baseResp.errCode, sMsg);
					break;
				default:
					sMsg = "支付失败：其他异常。";
					// Only the callback text gets the code, e.g. -1 gives 支付失败：其他异常。errCode:=-1,
					// while the dialog shows the message alone.
					if(weChatCallback != null) weChatCallback.back(baseResp.errCode, sMsg + "errCode:=" + baseResp.errCode);
					break;
			}
			tvMsg.setText(sMsg);
		}

	}

	/************************************************ 支付相关 **************************************************************************************************************************************************************************/
	/**
	 * 微信支付
	 */
	public static void weChatPay(Context context, String WX_APP_ID, CommonWeChatPayBean payBean, WeChatCallback callback)
	{
		// Must be set before sendReq, since onResp reports the result to it; a null callback is
		// skipped.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		PayReq wxReq = new PayReq();
		wxReq.appId = payBean.appId;
		wxReq.partnerId = payBean.partnerId;
		wxReq.prepayId = payBean.prepayId;
		wxReq.packageValue = payBean.packageValue;
		wxReq.nonceStr = payBean.nonceStr;
		wxReq.timeStamp = payBean.timeStamp;
		wxReq.sign = payBean.sign;
		api.sendReq(wxReq);
	}

	/**
	 * 微信支付，使用支付参数中的appId
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback)
	{
		weChatCallback = callback;
		// Unlike the overload above, both registration and the request use bean.appId, so no
		// separate app id is passed.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
		msgApi.registerApp(bean.appId);
		PayReq request = new PayReq(); //调起微信
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;
		msgApi.sendReq(request);
	}
}
