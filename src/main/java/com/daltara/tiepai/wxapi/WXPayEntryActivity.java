/*
 * Sends WeChat Pay orders and shows their outcome. weChatPay stores the caller's callback, copies
 * the signed order fields from a CommonWeChatPayBean into a PayReq and sends it. WeChat then opens
 * this activity, and onCreate or onNewIntent passes the intent to the SDK, which calls onResp.
 * onResp forwards WeChat's raw error code with a message to the callback and writes the same
 * message into the dialog, which stays open until ok is called.
 */
package com.daltara.tiepai.wxapi;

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

	/**
	 * Process-wide and overwritten by each weChatPay call, so only the latest payer is notified,
	 * and it is null when a reply arrives after the process was recreated.
	 */
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title id comes from a different R class than the message id, and both views must be
		// present in alert_dialog, or findViewById returns null and setText throws.
		setContentView(R.layout.alert_dialog);

		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");

		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps getIntent in step with the reply being handled when
		// the running instance is reused.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closes the result dialog; the single View parameter lets it serve as a click handler.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {

		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
		String str = "";
		
		// Only payment replies are handled; any other type changes no text and sends no callback.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (baseResp.errCode == 0) { // 成功
				str = "支付成功。";
				// The callback receives WeChat's own code, not the 1/2/3 scheme of
				// WXEntryActivity: 0 for success, -2 for a cancel, and any other value is appended
				// to the message, so errCode -1 gives "支付失败：其他异常。errCode:=-1".
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
			} else {
				if (baseResp.errCode == -2) {// 取消
					str = "支付失败：您取消了当前支付。";
					if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
				} else {
					str = "支付失败：其他异常。";
					if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
				}
			}
			tvMsg.setText(str);
		}
	}

	/**
	 * The appId argument is used only to create and register the API; the request itself carries
	 * wxPayBean.appId.
	 */
	public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean wxPayBean, com.pay.utils.WeChatCallback chatCallback) {
		weChatCallback = chatCallback;
		IWXAPI WXapi = WXAPIFactory.createWXAPI(mContext, appId, true);
		WXapi.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = wxPayBean.appId;
		req.partnerId =wxPayBean.partnerId;
		req.prepayId = wxPayBean.prepayId;
		req.packageValue = wxPayBean.packageValue;
		req.nonceStr = wxPayBean.nonceStr;
		req.timeStamp = wxPayBean.timeStamp;
		req.sign = wxPayBean.sign;
		WXapi.sendReq(req);
	}

	/**
	 * Uses the bean's appId both to register the API and inside the request, so the two cannot
	 * differ.
	 */
	public static void weChatPay(Context mContext, CommonWeChatPayBean wxPayBean,com.pay.utils.WeChatCallback chatCallback){
		weChatCallback = chatCallback;
		IWXAPI WXapi = WXAPIFactory.createWXAPI(mContext, wxPayBean.appId, true);
		WXapi.registerApp(wxPayBean.appId);
		PayReq req = new PayReq();
		req.appId = wxPayBean.appId;
		req.partnerId =wxPayBean.partnerId;
		req.prepayId = wxPayBean.prepayId;
		req.packageValue = wxPayBean.packageValue;
		req.nonceStr = wxPayBean.nonceStr;
		req.timeStamp = wxPayBean.timeStamp;
		req.sign = wxPayBean.sign;
		WXapi.sendReq(req);
	}
}
