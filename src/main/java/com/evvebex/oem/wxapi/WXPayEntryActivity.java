/*
 * Starts a WeChat Pay payment and shows its outcome. Either weChatPay overload stores the caller's
 * callback in the shared static field, then copies the order fields from a CommonWeChatPayBean
 * into a PayReq and sends it. WeChat then opens this activity, which shows a dialog layout and
 * passes the intent to the SDK. In onResp it sends the raw error code and a message to the
 * callback and shows the message on screen.
 */
package com.evvebex.oem.wxapi;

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
 * 微信支付支付界面.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Overwritten by every weChatPay call; onResp skips it when it is null, for example when a
	 * result arrives with no prior call.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * Created in onCreate and reused by onNewIntent; onNewIntent depends on onCreate having set
	 * it.
	 */
	private IWXAPI mIWXAPI;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		// tvMsg must be found before handleIntent below, because onResp, reached through that
		// call, writes to it.
		tvMsg = (TextView)findViewById(R.id.alert_message);
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest result when this instance is reused
		// rather than recreated.
		setIntent(intent);
		//onReq和onResp是微信向应用请求数据或者响应请求之后的回调函数。

		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view) {
		// Takes a View, the signature a layout onClick handler needs, and only closes the screen.
		finish();
	}

	//请求数据的回调 onReq
	@Override
	public void onReq(BaseReq baseReq) {

	}

	//onResp是回复数据之后的回调 有支付结果返回

	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + baseResp.errCode);
		// Only payment responses are handled; other types leave the text unchanged. Example:
		// errCode -2 sends -2 with the cancel text, while -1 takes the else branch and sends -1
		// with the generic text plus errCode:=-1.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "";
			if (baseResp.errCode == 0) {// 支付成功.
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
			} else if (baseResp.errCode == -2) {// 支付失败。
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
			} else {
				msg = "支付失败：其他异常。";// 未知错误
				if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg + "errCode:=" + baseResp.errCode);
			}
			// The screen shows the message without the error code that the else branch adds for
			// the callback.
			tvMsg.setText(msg);
		}
		
	}
	public static void weChatPay(final Context context,final String appid, CommonWeChatPayBean payBean, WeChatCallback wxBack) {
		weChatCallback = wxBack;
		// The client is created and registered with the appid argument, while the PayReq takes its
		// appId from the bean, so the two can differ.
		final IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
		api.registerApp(appid);
		PayReq payReq = new PayReq();
		payReq.appId = payBean.appId;
		payReq.partnerId = payBean.partnerId;
		payReq.prepayId = payBean.prepayId;
		payReq.packageValue = payBean.packageValue;
		payReq.nonceStr = payBean.nonceStr;
        payReq.timeStamp = payBean.timeStamp;
        payReq.sign = payBean.sign; // 签名
        api.sendReq(payReq);
	}
	public static void weChatPay(final Context context, CommonWeChatPayBean payBean, WeChatCallback wxBack) {
		weChatCallback = wxBack;
		// Same request as the overload above, but the bean's appId is used for the client, the
		// registration and the request.
		final IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
		api.registerApp(payBean.appId);
		PayReq payReq = new PayReq();
		payReq.appId = payBean.appId;
		payReq.partnerId = payBean.partnerId;
		payReq.prepayId = payBean.prepayId;
		payReq.packageValue = payBean.packageValue;
		payReq.nonceStr = payBean.nonceStr;
		payReq.timeStamp = payBean.timeStamp;
		payReq.sign = payBean.sign; // 签名
		api.sendReq(payReq);
	}
	
	private TextView tvMsg;
}
