/*
 * Shows the result of a WeChat payment and reports it to the caller. weChatPay stores the
 * WeChatCallback in the static field, builds a PayReq from the order fields in CommonWeChatPayBean
 * and sends it. WeChat then opens this activity, which loads a dialog-style layout and hands its
 * intent to the SDK so that onResp runs. onResp turns a pay reply's errCode into a message, passes
 * the code to the callback and shows the message; ok closes the screen.
 */
package com.belneren.tiepai.wxapi;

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

	private TextView tvMsg;
	private IWXAPI mIWXAPI;
	/**
	 * Shared by every payment, so the latest weChatPay call wins; it may be null, which onResp
	 * checks.
	 */
	public static WeChatCallback weChatCallback;
	
	@Override
	public void onCreate(Bundle intent) {
		super.onCreate(intent);
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);

		// Kept in a field because onNewIntent reuses it, so onCreate must run first.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest result, and handleIntent delivers
		// that result to onResp on this existing instance.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}
	
	public void ok(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq req){
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" +baseResp.errCode);
		int type = baseResp.getType();
		String msg = "支付失败：您取消了当前支付。";
		// Replies of any other type are ignored and leave the message text unchanged.
		if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
			WeChatCallback callback = weChatCallback;
			// 0 is ERR_OK and -2 is the user-cancel code. For example, errCode -1 falls to the
			// last branch: the screen shows the generic failure text, and the callback gets it
			// with "errCode:=-1" appended.
			if (baseResp.errCode == 0) {
				msg = "支付成功。";
				if (callback != null) callback.back(baseResp.errCode, msg);
			} else if (baseResp.errCode == -2) {
				msg = "支付失败：您取消了当前支付。";
				if (callback != null) callback.back(baseResp.errCode, msg);
			} else {
				msg = "支付失败：其他异常。";
				if (callback != null) callback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
			}
			tvMsg.setText(msg);
		}
	}

	public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		// The appId argument drives registration and the SDK instance, while the PayReq carries
		// bean.appId; the other overload uses bean.appId for both.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId,true);
		api.registerApp(appId);
		// Each field is copied unchanged and sign is not recomputed, so the bean must already hold
		// the complete signed order.
		PayReq req = new PayReq();
		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		api.sendReq(req);
	}


	public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback){
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId,true);
		api.registerApp(bean.appId);
		PayReq req = new PayReq();
		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		api.sendReq(req);
	}
}
