/*
 * Sends WeChat Pay requests and shows the outcome in a dialog layout. weChatPay stores the
 * callback statically, registers the app id and sends a PayReq copied from the order bean. The
 * result intent reaches onCreate, or onNewIntent if the activity is already running, and the SDK
 * then calls onResp. For payment responses, onResp writes a message into the dialog and passes the
 * raw errCode to the stored callback.
 */
package com.caltevel.tp.wxapi;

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
	 * Created once in onCreate and reused by onNewIntent for later result intents.
	 */
	private IWXAPI mIWXAPI;
	public static WeChatCallback weChatCallback;

	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		// Looked up before handleIntent so that onResp can write into it.
		tvMsg = findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}


	public void ok(View target) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Responses of other types are ignored: the dialog message stays unchanged and the
		// callback is not called.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：您取消了当前支付。";
			// Example: errCode 0 shows the success text and calls back(0, ...). ERR_USER_CANCEL
			// gives the cancel text. A code such as -1 shows the generic failure, with the code
			// appended to the callback message.
			if(resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
			tvMsg.setText(msg);
		}
	}

	/**
	 * 微信支付
	 *
	 * @param commonWeChatPayBean
	 */
	public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Stored before sending so that onResp in a later instance can reach it. The API is built
        // with wxAppId, while the request's appId comes from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
		api.registerApp(wxAppId);
        PayReq payRequest = new PayReq();
        payRequest.appId=commonWeChatPayBean.appId;
        payRequest.partnerId=commonWeChatPayBean.partnerId;
        payRequest.prepayId=commonWeChatPayBean.prepayId;
        payRequest.packageValue=commonWeChatPayBean.packageValue;
        payRequest.nonceStr=commonWeChatPayBean.nonceStr;
        payRequest.timeStamp=commonWeChatPayBean.timeStamp;
        payRequest.sign=commonWeChatPayBean.sign;
        api.sendReq(payRequest);
	}
	/**
	 * 微信支付
	 *
	 * @param commonWeChatPayBean
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
		// Uses the bean's appId to create and register the API and also in the request.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		api.registerApp(commonWeChatPayBean.appId);
		PayReq payRequest = new PayReq();
		payRequest.appId=commonWeChatPayBean.appId;
		payRequest.partnerId=commonWeChatPayBean.partnerId;
		payRequest.prepayId=commonWeChatPayBean.prepayId;
		payRequest.packageValue=commonWeChatPayBean.packageValue;
		payRequest.nonceStr=commonWeChatPayBean.nonceStr;
		payRequest.timeStamp=commonWeChatPayBean.timeStamp;
		payRequest.sign=commonWeChatPayBean.sign;
		api.sendReq(payRequest);
	}
}
