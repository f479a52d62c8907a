/*
 * Issues WeChat Pay requests and shows the outcome when WeChat hands control back to this
 * activity. weChatPay saves the caller's WeChatCallback in a static field, fills a PayReq from
 * CommonWeChatPayBean and sends it. The result comes back through onCreate or onNewIntent and is
 * parsed by IWXAPI.handleIntent. onResp then passes it to the callback and shows it in the
 * alert_dialog layout. Within this class, only ok finishes the activity.
 */
package com.tellaza.tp.wxapi;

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
	 * Built once in onCreate and reused by onNewIntent, so replies to an already running instance
	 * use the same wx_appid-based API.
	 */
	private IWXAPI				mIWXAPI;
	private TextView tvMsg;

	/**
	 * Replaced by each weChatPay call; onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return the newest reply before handleIntent parses it.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	public void ok(View v) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Only pay replies are processed. Other reply types are just logged and the message text
		// stays as it was.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			String msg = "";
			// Example: errCode -1 falls to the last branch, so the callback receives -1 with the
			// generic failure text plus "errCode:=-1", while the screen shows the text alone.
			if (resp.errCode == 0) {
				msg = "支付成功。";
				// The status given to the callback is the raw SDK errCode: 0 on success and -2 on
				// cancel.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg); //返回当前支付结果
			} else if (resp.errCode == -2) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg); //返回当前支付结果
			} else {
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg + "errCode:=" + resp.errCode); //返回当前支付结果
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * APP_ID:微信APPID
	 * bean:微信支付接口返回的数据包
	 * callback:支付结果的回调
	 */
	public static void weChatPay(Context mContext,String APP_ID, CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback=callback;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, APP_ID,true);
		// Registration uses APP_ID, but the request's appId is still copied from the bean.
		msgApi.registerApp(APP_ID);
		PayReq request = new PayReq();
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId= bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr= bean.nonceStr;
		request.timeStamp= bean.timeStamp;
		request.sign= bean.sign;
		msgApi.sendReq(request);
	}
	public static void weChatPay(Context mContext,CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback=callback;
		// This overload uses the bean's appId both to register and in the request.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, bean.appId,true);
		msgApi.registerApp(bean.appId);
		PayReq request = new PayReq();
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId= bean.prepayId;
		request.packageValue = bean.packageValue;
		request.nonceStr= bean.nonceStr;
		request.timeStamp= bean.timeStamp;
		request.sign= bean.sign;
		msgApi.sendReq(request);
	}
}
