/*
 * Sends WeChat payment requests and displays the result. weChatPay keeps the caller's callback in
 * a static field, copies the fields of a CommonWeChatPayBean into a PayReq and sends it. WeChat
 * then starts this activity, which sets up a result dialog and hands the intent to the SDK, so
 * that onResp can write the message and pass the raw error code to the callback if one is set.
 * weChatPay has to run first to store the callback, and each call replaces the earlier one.
 */
package com.lansanor.tiepai.wxapi;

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
 * 微信支付
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Set in onCreate and reused by onNewIntent for intents delivered to an existing instance.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Set by weChatPay and read by the activity instance that receives the payment result.
	 */
	public static WeChatCallback weChatCallback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog layout is set before handleIntent so that tvMsg exists when onResp writes to
		// it.
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates getIntent() to the newest intent before the SDK parses it, so a reused instance
		// reports the new payment.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}
	/**
	 * Closes the dialog; the activity stays open after onResp until this runs.
	 */
	public void ok(View v){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Responses that are not payment results are ignored and the message view is left as it
		// was.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "";
			// 0 is success and -2 is a user cancel. Any other code, for example -1, passes the
			// other-error text followed by "errCode:=-1" to the callback, while the dialog shows
			// the text alone.
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else if(resp.errCode == -2){
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			}else{
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg + "errCode:=" +resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}
	/**
	 * 微信支付
	 */
    public static void weChatPay(Context context,String appid, CommonWeChatPayBean wxpayBean, WeChatCallback wcc) {
    	weChatCallback = wcc;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        PayReq request = new PayReq();
		// appId in the request always comes from the bean; the appid argument only creates and
		// registers the API.
		request.appId = wxpayBean.appId;
		request.partnerId = wxpayBean.partnerId;
		request.prepayId= wxpayBean.prepayId;
		request.packageValue = wxpayBean.packageValue;
		request.nonceStr= wxpayBean.nonceStr;
		request.timeStamp= wxpayBean.timeStamp;
		request.sign= wxpayBean.sign;
        api.sendReq(request);
    }
    
    public static void weChatPay(Context context, CommonWeChatPayBean wxpayBean, WeChatCallback wcc) {
    	weChatCallback = wcc;
        // Here the bean's appId serves for creating the API, registering it and filling the
        // request.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wxpayBean.appId, true);
        api.registerApp(wxpayBean.appId);
        PayReq request = new PayReq();
		request.appId = wxpayBean.appId;
		request.partnerId = wxpayBean.partnerId;
		request.prepayId= wxpayBean.prepayId;
		request.packageValue = wxpayBean.packageValue;
		request.nonceStr= wxpayBean.nonceStr;
		request.timeStamp= wxpayBean.timeStamp;
		request.sign= wxpayBean.sign;
        api.sendReq(request);
    }
}
