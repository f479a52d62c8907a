/*
 * Starts WeChat Pay requests and shows their outcome. weChatPay stores the caller's callback in
 * the static weChatCallback and sends a PayReq built from the bean. WeChat then opens this
 * activity, which shows a result dialog and passes its intent to the SDK, which calls onResp.
 * onResp acts only on pay responses: it sets the dialog text and forwards the raw errCode with a
 * message. The dialog stays open until ok finishes it.
 */
package com.cyteria.tiepai.wxapi;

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
	 * Static so the activity WeChat opens can reach the callback set by the static weChatPay; each
	 * call replaces it.
	 */
	public static WeChatCallback weChatCallback;
	private IWXAPI mIWXAPI;

	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title = ((TextView) findViewById(com.od.R.id.title));
		title.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, and handleIntent dispatches a result delivered to an
		// instance that is already running.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	public void ok(View view) {
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Other response types are ignored, leaving the message view unchanged and the callback
		// uncalled.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "";
			switch (resp.errCode) {
			case 0:
				result = "支付成功。";
				weChatCallback.back(resp.errCode, "支付成功。");
				break;
			case -2:
				result = "支付失败：您取消了当前支付。";
				weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
				break;
			default:
				result = "支付失败：其他异常。";
				// Any code other than 0 or -2 lands here; e.g. -1 sends "支付失败：其他异常。errCode:=-1" to
				// the callback, while the dialog shows the text without the code.
				weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
				break;
			}
			tvMsg.setText(result);
		}
	}

	public static void weChatPay(Context context, String appId,
			CommonWeChatPayBean wx_pay_bean, WeChatCallback callback) {
		WXPayEntryActivity.weChatCallback = callback;
		// The SDK is created and registered under the appId argument, while req.appId comes from
		// the bean; the overload below uses the bean's appId for both.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = wx_pay_bean.appId;
		req.partnerId = wx_pay_bean.partnerId;
		req.prepayId = wx_pay_bean.prepayId;
		req.packageValue = wx_pay_bean.packageValue;
		req.nonceStr = wx_pay_bean.nonceStr;
		req.timeStamp = wx_pay_bean.timeStamp;
		req.sign = wx_pay_bean.sign;
		api.sendReq(req);
	}
	public static void weChatPay(Context context,
			CommonWeChatPayBean wx_pay_bean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_pay_bean.appId, true);
        api.registerApp(wx_pay_bean.appId);
        PayReq req = new PayReq();
        req.appId = wx_pay_bean.appId;
        req.partnerId =  wx_pay_bean.partnerId;
        req.prepayId = wx_pay_bean.prepayId;
        req.packageValue = wx_pay_bean.packageValue;
        req.nonceStr = wx_pay_bean.nonceStr;
        req.timeStamp = wx_pay_bean.timeStamp;
        req.sign = wx_pay_bean.sign;
        api.sendReq(req);
    }
}
