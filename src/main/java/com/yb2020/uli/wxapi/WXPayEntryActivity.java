/*
 * Starts WeChat Pay requests and shows their result. A static weChatPay overload stores the
 * caller's WeChatCallback in a static field, copies the pre-signed order fields from
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this activity, whose onCreate
 * or onNewIntent passes the intent to the SDK, which calls onResp. onResp passes the raw WeChat
 * code and a message to the callback, if one is set, and writes the message into the dialog
 * layout, which stays open until ok is called.
 */
package com.yb2020.uli.wxapi;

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

//微信支付成功 失败 回调
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "data===";

	/**
	 * Kept as a field so that onNewIntent can reuse the instance built in onCreate.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;

	/**
	 * Shared by both weChatPay overloads; the last call wins, and onResp skips it when null.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView)findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent, and the same API object
		// then parses it, so a reply sent to an existing instance is still handled.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Has the public View-parameter signature that an XML onClick handler needs; it is the only
	 * place where this activity closes itself.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i(TAG, "===resp.errCode===" + resp.errCode);
		// Every branch below replaces this default, and the text is shown only for type-5 replies.
		String info = "支付失败：您取消了当前支付。";
		// Replies of any other type are ignored: there is no callback, and the message view keeps
		// its layout text.
		if (resp.getType() == 5) {
			// The callback gets WeChat's raw code (0 success, -2 cancel), not the 1/2/3 codes used
			// for login. Example: errCode -1 sends -1 with the failure text plus "errCode:=-1",
			// while the screen shows the text without the code.
			if (resp.errCode == 0) {
				info = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, info);
			} else if (resp.errCode == -2) {
				info = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, info);
			} else {
				info = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, info + "errCode:=" + resp.errCode);
			}
			// The message is shown whether or not a callback was set, so the result screen works
			// even when no caller is waiting.
			tvMsg.setText(info);
		}
	}

	//静态微信支付 传appID
	public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean wechatPayBean, WeChatCallback weChatCallbck){
		// Set first, since onResp reads the callback from this static field when the reply
		// arrives.
		weChatCallback = weChatCallbck;
		// The id registered here is the one passed in, while request.appId below comes from the
		// bean, so the two can differ.
		IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
		api.registerApp(wx_appid);//将应用的appId注册到微信

		PayReq request = new PayReq();
		// All signing fields are copied unchanged from the bean; nothing here computes or checks
		// the sign.
		request.appId = wechatPayBean.appId;
		request.partnerId = wechatPayBean.partnerId;
		request.prepayId= wechatPayBean.prepayId;
		request.packageValue = wechatPayBean.packageValue;
		request.nonceStr= wechatPayBean.nonceStr;
		request.timeStamp= wechatPayBean.timeStamp;
		request.sign= wechatPayBean.sign;
		//签名这里务必放后台签名
		api.sendReq(request);
	}

	//静态微信支付 appId取自支付参数
	public static void weChatPay(Context context, CommonWeChatPayBean wechatPayBean, WeChatCallback weChatCallbck){
		// Same flow as the other overload, but the bean's appId is used both for registration and
		// for the request.
		weChatCallback = weChatCallbck;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayBean.appId, true);
		api.registerApp(wechatPayBean.appId);//将应用的appId注册到微信

		PayReq request = new PayReq();
		request.appId = wechatPayBean.appId;
		request.partnerId = wechatPayBean.partnerId;
		request.prepayId= wechatPayBean.prepayId;
		request.packageValue = wechatPayBean.packageValue;
		request.nonceStr= wechatPayBean.nonceStr;
		request.timeStamp= wechatPayBean.timeStamp;
		request.sign= wechatPayBean.sign;
		//签名这里务必放后台签名
		api.sendReq(request);
	}

}
