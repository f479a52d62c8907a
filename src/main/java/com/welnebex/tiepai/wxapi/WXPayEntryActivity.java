/*
 * Displays the result of a WeChat payment in a dialog layout and forwards it to the caller.
 * weChatPay copies the CommonWeChatPayBean fields into a PayReq, saves the callback in a static
 * field and sends the request. WeChat returns the result to this activity through onCreate, or
 * through onNewIntent if it is already running. onResp handles only response type 5: it notifies
 * the callback when one is set, then writes the message into the dialog, which ok closes.
 */
package com.welnebex.tiepai.wxapi;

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

	private TextView tvMsg;
	private IWXAPI mIWXAPI;
	/**
	 * Replaced on each weChatPay call, so only the latest caller is notified. It may be null in
	 * onResp if the process was recreated, in which case only the dialog text is shown.
	 */
	public static WeChatCallback weChatCallback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		// Stored in a field so onNewIntent can dispatch later intents with the same object.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new result intent before the SDK handles it.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Takes a View so it can serve as a click handler. It only finishes the activity.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Other response types are only logged, and the dialog text stays as it was.
		if (resp.getType() == 5) {
			String rs = "";
			// Each branch checks the callback on its own. The dialog text on the final line is set
			// whether or not a callback exists.
			if (resp.errCode == 0) {
				rs = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, rs);
			} else if (resp.errCode == -2) {
				rs = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, rs);
			} else {
				rs = "支付失败：其他异常。";
				// Codes other than 0 and -2 add the raw code to the callback message: code -1
				// gives the message followed by "errCode:=-1". The dialog shows only the message.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, rs + "errCode:=" + resp.errCode);
			}
			tvMsg.setText(rs);
		}

	}

	public static void weChatPay(Context context, String appid, CommonWeChatPayBean wxPayBean, WeChatCallback CallBack){
		weChatCallback = CallBack;
		// Registration uses the appid argument, but the PayReq appId comes from the bean, so the
		// two may differ.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context,appid,true); // 自己appId
		wxApi.registerApp(appid);
		PayReq payRequest = new PayReq();
		// All PayReq fields are taken unchanged from the bean, and nothing is signed here.
		payRequest.appId = wxPayBean.appId;
		payRequest.partnerId = wxPayBean.partnerId;
		payRequest.prepayId = wxPayBean.prepayId;
		payRequest.packageValue = wxPayBean.packageValue;
		payRequest.nonceStr = wxPayBean.nonceStr;
		payRequest.timeStamp = wxPayBean.timeStamp;
		payRequest.sign = wxPayBean.sign;
		wxApi.sendReq(payRequest);
	}

	/**
	 * Sends the same request as the overload above, but the bean's appId is used for both
	 * registration and the PayReq.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback CallBack) {
		weChatCallback = CallBack;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
		wxApi.registerApp(wxPayBean.appId);
		PayReq payRequest = new PayReq();
		payRequest.appId = wxPayBean.appId;
		payRequest.partnerId = wxPayBean.partnerId;
		payRequest.prepayId = wxPayBean.prepayId;
		payRequest.packageValue = wxPayBean.packageValue;
		payRequest.nonceStr = wxPayBean.nonceStr;
		payRequest.timeStamp = wxPayBean.timeStamp;
		payRequest.sign = wxPayBean.sign;
		wxApi.sendReq(payRequest);
	}
}
