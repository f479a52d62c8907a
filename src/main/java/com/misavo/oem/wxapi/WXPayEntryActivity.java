/*
 * Starts a WeChat Pay request from a pay bean and shows the result on a dialog-style screen.
 * weChatPay stores the caller's callback, registers the app id, fills a PayReq from the bean and
 * sends it. WeChat then opens this activity or gives a running one a new intent, and the SDK hands
 * the response to onResp. onResp reports the raw errCode and a message to the callback and shows
 * the message in the layout.
 */
package com.misavo.oem.wxapi;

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
	 * weChatPay sets this before a payment. onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * Held so onNewIntent can hand later intents to the same API object.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override 
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq baseReq) {

	}

	/**
	 * Closes the result screen; its View parameter lets it act as a click handler.
	 */
	public void ok(View view) {
		finish();
	}

	/**
	 * The API object uses wxAppId, while req.appId comes from the bean.
	 */
	public static void weChatPay(Context activity, String wxAppId, CommonWeChatPayBean bean, WeChatCallback weChatCallback0) {
		weChatCallback = weChatCallback0;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
		api.registerApp(wxAppId);

		// Bean values are copied as they are; no signing happens here.
		PayReq req = new PayReq();
		req.appId = bean.appId;
		req.partnerId = bean.partnerId;
		req.prepayId = bean.prepayId;
		req.packageValue = bean.packageValue;
		req.nonceStr = bean.nonceStr;
		req.timeStamp = bean.timeStamp;
		req.sign = bean.sign;
		api.sendReq(req);
	}

	/**
	 * The bean's appId serves both for the API object and for the request.
	 */
	public static void weChatPay(Context activity, CommonWeChatPayBean payBean, WeChatCallback weChatCallback0) {
		weChatCallback = weChatCallback0;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, payBean.appId, true);
		api.registerApp(payBean.appId);

		PayReq req = new PayReq();
		req.appId = payBean.appId;
		req.partnerId = payBean.partnerId;
		req.prepayId = payBean.prepayId;
		req.packageValue = payBean.packageValue;
		req.nonceStr = payBean.nonceStr;
		req.timeStamp = payBean.timeStamp;
		req.sign = payBean.sign;
		api.sendReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Responses of any other type are ignored and the screen stays as it is.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Starts as the cancel text, so case -2 needs no assignment.
			String msg = "支付失败：您取消了当前支付。";
			switch (resp.errCode) {
				case 0:{
					msg = "支付成功。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
					break;
				}
				case -2:{
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
					break;
				}
				default:{
					msg = "支付失败：其他异常。";
					// Passes errCode unchanged; errCode -1, for example, reports -1 with text
					// ending errCode:=-1.
					if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
					break;
				}
			}
			tvMsg.setText(msg);
		}
	}
}
