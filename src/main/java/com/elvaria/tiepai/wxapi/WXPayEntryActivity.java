/*
 * Starts WeChat payments and displays their result. weChatPay copies the order fields from a
 * CommonWeChatPayBean into a PayReq, keeps the callback in a static field and sends the request.
 * WeChat then opens this activity, which shows a dialog titled 支付结果 and passes the intent to the
 * SDK so that onResp runs. onResp reports the result to the callback when one is set and writes it
 * into the dialog, which stays until ok is called.
 */
package com.elvaria.tiepai.wxapi;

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
	 * Created in onCreate and reused by onNewIntent, so onCreate must have run first.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// The title id comes from com.od.R and the message id from the app's R. Both must be in
		// alert_dialog, or setText fails on null.
		TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the intent keeps getIntent matching the reply being handled.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}
	public void ok(View v){
		finish();
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Replies of any other type are ignored, and the message stays unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "";
			// 0 means success and -2 a cancel. Another code, such as -1, sends
			// "支付失败：其他异常。errCode:=-1" to the callback, while the dialog shows the text without the
			// code. Each branch skips the callback when none is stored, but the dialog text is
			// still set.
			if (resp.errCode == 0) { //支付
				result = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
			} else if (resp.errCode == -2){ //支付
				result = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
			} else { // 其他异常
				result = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,result + "errCode:=" + resp.errCode);
			}
			tvMsg.setText(result);
		}
	}

	/**
	 * The appid argument is used to create and register the API, while the request's appId still
	 * comes from the bean.
	 */
	public static void weChatPay(Context context, String appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback=weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid,true);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId =commonWeChatPayBean.appId;
		req.partnerId =commonWeChatPayBean.partnerId;
		req.prepayId =commonWeChatPayBean.prepayId;
		req.packageValue =commonWeChatPayBean.packageValue;
		req.nonceStr =commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;
		api.sendReq(req);
	}

	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback=weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId,true);
		api.registerApp(commonWeChatPayBean.appId);
		PayReq req = new PayReq();
		req.appId =commonWeChatPayBean.appId;
		req.partnerId =commonWeChatPayBean.partnerId;
		req.prepayId =commonWeChatPayBean.prepayId;
		req.packageValue =commonWeChatPayBean.packageValue;
		req.nonceStr =commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;
		api.sendReq(req);
	}
}
