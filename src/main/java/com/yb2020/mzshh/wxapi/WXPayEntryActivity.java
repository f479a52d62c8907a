/*
 * Starts a WeChat payment and displays the result on a small dialog-style screen. weChatPay saves
 * the caller's callback in a static field, fills a PayReq from the bean and sends it. WeChat then
 * opens this activity, and onCreate or onNewIntent hands the intent to the SDK, which calls
 * onResp. onResp acts only on payment responses: it passes the raw error code and a message to the
 * callback when one is set, and puts a matching text in the dialog. ok closes the screen.
 */
package com.yb2020.mzshh.wxapi;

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
     * Stored so onNewIntent can reuse the API created in onCreate.
     */
    private IWXAPI mIWXAPI;

	private TextView tvMsg;

	/**
	 * Static and overwritten by each weChatPay call; may be null in onResp after the process
	 * restarts.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		android.widget.TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");

		tvMsg = findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent up to date, and handling the new intent lets a result sent to
		// an already open instance reach onResp.
		setIntent(intent);
    	mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// This default text is also shown for errCode -2, the only branch that leaves it
			// unchanged.
			String msg = "支付失败：您取消了当前支付。";

			if (resp.errCode == 0) {
				// Each branch checks weChatCallback, so with no callback set the screen still
				// shows the result text.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				msg = "支付成功。";
			} else if(resp.errCode == -2){
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
			} else {
				// Other codes add the number only in the callback message; for example, -1
				// produces "errCode:=-1" there, while the screen shows the generic failure text.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				msg = "支付失败：其他异常。";
			}

			tvMsg.setText(msg);

		}
	}

	public static void weChatPay(Context context, String WE_CHAT_APP_ID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		// This overload creates and registers the API with the passed app id, but the request
		// carries the bean's appId; the other overload uses the bean's appId throughout.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WE_CHAT_APP_ID, true);
		api.registerApp(WE_CHAT_APP_ID);
		PayReq req = new PayReq();
		req.appId = commonWeChatPayBean.appId;
		req.partnerId = commonWeChatPayBean.partnerId;
		req.prepayId = commonWeChatPayBean.prepayId;
		req.packageValue = commonWeChatPayBean.packageValue;
		req.nonceStr = commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;
		api.sendReq(req);
	}

	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		api.registerApp(commonWeChatPayBean.appId);
		PayReq req = new PayReq();
		req.appId = commonWeChatPayBean.appId;
		req.partnerId = commonWeChatPayBean.partnerId;
		req.prepayId = commonWeChatPayBean.prepayId;
		req.packageValue = commonWeChatPayBean.packageValue;
		req.nonceStr = commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;
		api.sendReq(req);
	}
}
