/*
 * Sends WeChat Pay requests and displays the outcome. weChatPay stores the callback statically,
 * copies the order fields of a CommonWeChatPayBean into a PayReq and sends it. WeChat then starts
 * this activity, which shows a result dialog and passes the intent to the SDK. For pay responses
 * onResp calls the callback if one is stored and writes the message on screen, which stays up
 * until ok runs.
 */
package com.ixrenix.oem.wxapi;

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
	 * Static and replaced by each weChatPay call; onResp skips the callback if a pay
	 * result arrives before one is set.
	 */
	public static WeChatCallback weChatCallback;

	private IWXAPI mIWXAPI;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);
		// The title view is looked up in the com.od resources, and the message view in the app's
		// own resources.
		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Setting the intent first keeps getIntent in step when an existing instance receives a
		// further result.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * The public void (View) signature matches an XML onClick handler; it closes the result
	 * dialog.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

		// Responses other than pay leave the screen unchanged and call nothing.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			String errorMsg = "支付失败：您取消了当前支付。";
			// A code of 0 means success and -2 means cancellation. Any other code, say -1, sends
			// the generic failure text plus "errCode:=-1" to the callback, while the screen omits
			// the code.
			switch (resp.errCode) {
				case 0:
					errorMsg = "支付成功。";

					if (weChatCallback != null) weChatCallback.back(resp.errCode, errorMsg);
					break;
				case -2:
					errorMsg = "支付失败：您取消了当前支付。";

					if (weChatCallback != null) weChatCallback.back(resp.errCode, errorMsg);
					break;
				default:
					errorMsg = "支付失败：其他异常。";

					if (weChatCallback != null) weChatCallback.back(resp.errCode, errorMsg + "errCode:=" + resp.errCode);
					break;
			}

			// The screen text is set whether or not a callback was stored.
			tvMsg.setText(errorMsg);
		}
	}

	/**
	 * The API is created and registered with wxappid, while the request's appId is copied from the
	 * bean.
	 */
	public static void weChatPay(Context context, String wxappid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

		WXPayEntryActivity.weChatCallback = weChatCallback;

		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxappid, true);

		wxapi.registerApp(wxappid);

		PayReq request = new PayReq();

		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;

		wxapi.sendReq(request);
	}

	/**
	 * Takes the app id from the bean for creating, registering and the request alike.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

		WXPayEntryActivity.weChatCallback = weChatCallback;

		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);

		wxapi.registerApp(commonWeChatPayBean.appId);

		PayReq request = new PayReq();

		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;

		wxapi.sendReq(request);
	}
}
