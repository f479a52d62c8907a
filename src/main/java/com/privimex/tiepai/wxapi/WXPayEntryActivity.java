/*
 * Sends WeChat Pay requests and shows their outcome on a dialog-styled screen. A weChatPay
 * overload stores the caller's callback in the shared static field, copies the order fields of a
 * CommonWeChatPayBean into a PayReq and sends it. The result returns in this activity's intent,
 * which onCreate or onNewIntent passes to handleIntent so that onResp runs. onResp gives the
 * callback the raw SDK error code with a message when a callback is set, then writes the message
 * into the dialog, which stays open until ok is invoked.
 */
package com.privimex.tiepai.wxapi;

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
	 * Kept so onNewIntent can dispatch a later intent with the same instance.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tv_title = findViewById(com.od.R.id.title);
        tv_title.setText("支付结果");
        tvMsg= findViewById(R.id.alert_message);
    	// Created before handleIntent, which needs it to decode the launch intent.
    	mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one, not the one
		// from creation.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}
	
	/**
	 * Closes the result screen.
	 */
	public void ok(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Responses of any other type are ignored, so the dialog keeps its layout's default text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg;
			// The callback receives the SDK code unchanged: 0 on success, ERR_USER_CANCEL on
			// cancel, anything else as-is; with no callback set, only the dialog shows the result.
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else {
				// For example, errCode -1 sends a message ending in "errCode:=-1" to the callback,
				// while the dialog shows only the shorter text.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
				msg = "支付失败：其他异常。";
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * The appId parameter is used to create and register the API, while the request's own appId
	 * comes from the bean.
	 */
	public static void weChatPay(final Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback){
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		// The bean's fields are copied verbatim; nothing is computed or checked here.
		final PayReq oderPayReq = new PayReq();
		oderPayReq.appId = bean.appId;
		oderPayReq.partnerId = bean.partnerId;
		oderPayReq.prepayId = bean.prepayId;
		oderPayReq.packageValue = bean.packageValue;
		oderPayReq.nonceStr = bean.nonceStr;
		oderPayReq.timeStamp = bean.timeStamp;
		oderPayReq.sign = bean.sign;
		api.sendReq(oderPayReq);
	}

	/**
	 * Same as the overload above, but uses bean.appId for the API, the registration and the
	 * request alike.
	 */
	public static void weChatPay(final Context context, CommonWeChatPayBean bean, WeChatCallback callback){
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
		api.registerApp(bean.appId);
		final PayReq oderPayReq = new PayReq();
		oderPayReq.appId = bean.appId;
		oderPayReq.partnerId = bean.partnerId;
		oderPayReq.prepayId = bean.prepayId;
		oderPayReq.packageValue = bean.packageValue;
		oderPayReq.nonceStr = bean.nonceStr;
		oderPayReq.timeStamp = bean.timeStamp;
		oderPayReq.sign = bean.sign;
		api.sendReq(oderPayReq);
	}

}
