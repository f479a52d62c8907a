/*
 * Sends WeChat Pay requests and shows their outcome on a dialog-style screen. weChatPay stores a
 * static callback, copies server-prepared fields from a CommonWeChatPayBean into a PayReq and
 * sends it. WeChat then opens this activity, or re-delivers to it through onNewIntent. onResp
 * writes the message view and passes the raw error code to the callback. The screen stays open
 * until ok is invoked.
 */
package com.talmetix.tiepai.wxapi;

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

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {
	
	/**
	 * Built in onCreate and reused by onNewIntent, which relies on onCreate having run first on
	 * this instance.
	 */
	private IWXAPI mIWXAPI;

	/**
	 * The message line of the alert_dialog layout; onResp writes the result here.
	 */
	private TextView tvMsg;

	/**
	 * Set by weChatPay before sending. Being static, a newer payment overwrites the callback of an
	 * older pending one.
	 */
	public static WeChatCallback weChatCallback;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI= WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Passes the launching intent to the SDK, which delivers the pay result to onResp.
        mIWXAPI.handleIntent(getIntent(),this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent, and handleIntent processes the
		// new result on this existing instance.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view) {
		// This is the only code here that closes the screen, since onResp leaves it open.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode+"");

		// Non-pay responses are ignored, leaving the text and the callback untouched.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg;
			// The callback gets the raw errCode: 0 for success, -2 for cancel, anything else as a
			// failure. For example, -1 produces callback text ending in "errCode:=-1", while the
			// screen shows only the short message.
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
			} else if (resp.errCode== -2) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			} else {
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+ resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * 微信支付
	 * @param context
	 * @param wxAppId
	 * @param wechatBean
	 * @param callback
	 */
	public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean wechatBean, WeChatCallback callback){
		weChatCallback = callback;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context,wxAppId, true);
		// Registration uses the wxAppId argument, but the request's appId is taken from the bean.
		msgApi.registerApp(wxAppId);
		PayReq request = new PayReq();
		request.appId = wechatBean.appId;
		request.partnerId = wechatBean.partnerId;
		request.prepayId= wechatBean.prepayId;
		request.packageValue = wechatBean.packageValue;
		request.nonceStr= wechatBean.nonceStr;
		request.timeStamp= wechatBean.timeStamp;
		request.sign= wechatBean.sign;
		// All signed fields come unchanged from the bean, so they must match the values sign was
		// computed over.
		msgApi.sendReq(request);
	}

	/**
	 * 微信支付
	 * @param context
	 * @param wechatBean
	 * @param callback
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean wechatBean, WeChatCallback callback){
		weChatCallback = callback;
		// This overload uses the bean's appId for both registration and the request.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wechatBean.appId, true);
		msgApi.registerApp(wechatBean.appId);
		PayReq request = new PayReq();
		request.appId = wechatBean.appId;
		request.partnerId = wechatBean.partnerId;
		request.prepayId= wechatBean.prepayId;
		request.packageValue = wechatBean.packageValue;
		request.nonceStr= wechatBean.nonceStr;
		request.timeStamp= wechatBean.timeStamp;
		request.sign= wechatBean.sign;
		msgApi.sendReq(request);
	}
}
