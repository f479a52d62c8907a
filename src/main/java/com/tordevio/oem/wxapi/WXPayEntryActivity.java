/*
 * Sends a WeChat Pay request built from backend order fields and displays the result in a
 * dialog-style activity. A static weChatPay overload saves the callback in a static field,
 * registers the app id and sends a PayReq. WeChat later delivers the result here: onCreate, or
 * onNewIntent for a reused instance, passes the intent to handleIntent, which calls onResp. onResp
 * acts only on pay responses, passes the raw errCode and a message to the callback if present, and
 * sets the dialog text; ok closes the dialog.
 */
package com.tordevio.oem.wxapi;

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

/**
 * 微信pay返回
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Set by weChatPay before sending and read by the activity instance WeChat later starts.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * Created in onCreate; onNewIntent depends on it already existing.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);
		// The title id is taken from a different R class than the layout and message ids.
		TextView tvTitle  = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the most recent result delivered.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}


	public void ok(View view) {
		this.finish();
	}


	/**
	 * Requests from WeChat are not handled.
	 */
	@Override
	public void onReq(BaseReq baseReq) {
	}


	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
		// Non-pay responses are skipped and leave the dialog text as it was.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result;
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// When no callback is registered, the result only appears in the dialog.
					if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
					result = "支付成功。";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
					result = "支付失败：您取消了当前支付。";
					break;
				default:
					// The callback message includes the errCode; the dialog text stays generic.
					if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:="+baseResp.errCode);
					result = "支付失败：其他异常。";
					break;
			}
			tvMsg.setText(result);
		}
	}


	/**
	 * @param context   上下文
	 * @param wxAppID   wxAppID
	 * @param getData   后台传过来的回调参数
	 * @param weChatCallback  回调函数
	 */
	public static void weChatPay(Context context,String wxAppID,
								 CommonWeChatPayBean getData,
								 WeChatCallback weChatCallback) {
		// Assigned before sendReq so the callback is already in place when the response comes
		// back.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppID, true);
		wxApi.registerApp(wxAppID);
		PayReq request = new PayReq();

		// The order fields are copied from the backend bean as they are, with no checks.
		request.appId = getData.appId;
		request.partnerId = getData.partnerId;
		request.prepayId = getData.prepayId;
		request.packageValue = getData.packageValue;
		request.nonceStr = getData.nonceStr;
		request.timeStamp = getData.timeStamp;
		request.sign = getData.sign;
		wxApi.sendReq(request);
	}


	/**
	 * @param context   上下文
	 * @param getData   后台传过来的回调参数
	 * @param weChatCallback  回调函数
	 */
	public static void weChatPay(Context context,
								 CommonWeChatPayBean getData,
								 WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		// Uses the bean's appId for both registration and the request, so that field must be set.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, getData.appId, true);
		wxApi.registerApp(getData.appId);
		PayReq request = new PayReq();
		request.appId = getData.appId;
		request.partnerId = getData.partnerId;
		request.prepayId = getData.prepayId;
		request.packageValue = getData.packageValue;
		request.nonceStr = getData.nonceStr;
		request.timeStamp = getData.timeStamp;
		request.sign = getData.sign;
		wxApi.sendReq(request);
	}




}
