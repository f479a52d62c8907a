/*
 * Sends a WeChat payment request and displays the result. Either weChatPay overload replaces the
 * static callback, registers the app and sends a PayReq filled from CommonWeChatPayBean. WeChat
 * then opens this activity, which inflates a dialog layout and hands its intent to the SDK so the
 * result lands in onResp. onResp passes WeChat's error code and a message to the callback when one
 * is set, shows the message, and waits for ok to close the screen.
 */
package com.zenreria.oem.wxapi;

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
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Built in onCreate and reused by onNewIntent to parse later result intents.
	 */
	private IWXAPI mIWXAPI;

	/**
	 * Static and overwritten by each weChatPay call; null when no call was made in this process.
	 */
	public static WeChatCallback weChatCallback;
    /**
     * Bound before handleIntent runs in onCreate, because onResp sets the result text on it.
     */
    private TextView tvMsg;

    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent keeps getIntent current when WeChat returns to the running instance, and the
		// new result then reaches onResp.
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * No other method here finishes the activity; the View parameter is the form an
	 * android:onClick handler needs.
	 */
	public void ok(View vw){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 支付结果回调：通知回调并显示结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Other response types are logged and dropped, leaving the dialog text unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Kept as the -2 text, since that branch never assigns msg. Example: errCode 0 shows
			// success and reports back(0, ...); errCode -1 shows the generic failure and reports
			// -1 with the code appended.
			String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
				msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
				msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
			tvMsg.setText(msg);
		}
	}


	/**
	 * 发起微信支付
	 *
	 * @param wx_appId       微信应用ID
	 * @param payBean   支付实体类
	 */
	public static void weChatPay(Context cxt, String wx_appId, CommonWeChatPayBean payBean,WeChatCallback callback) {
		// Saves the callback before sending. Registration uses wx_appId, while every PayReq field,
		// appId included, comes from payBean.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(cxt, wx_appId, true);
		api.registerApp(wx_appId);
		PayReq request = new PayReq();
		request.appId = payBean.appId;
		request.partnerId = payBean.partnerId;
		request.prepayId = payBean.prepayId;
		request.packageValue = payBean.packageValue;
		request.nonceStr = payBean.nonceStr;
		request.timeStamp = payBean.timeStamp;
		request.sign = payBean.sign;
		api.sendReq(request);
	}

	public static void weChatPay(Context cxt, CommonWeChatPayBean payBean,WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(cxt, payBean.appId, true);
		api.registerApp(payBean.appId);
		PayReq request = new PayReq();
		request.appId = payBean.appId;
		request.partnerId = payBean.partnerId;
		request.prepayId = payBean.prepayId;
		request.packageValue = payBean.packageValue;
		request.nonceStr = payBean.nonceStr;
		request.timeStamp = payBean.timeStamp;
		request.sign = payBean.sign;
		api.sendReq(request);
	}

}
