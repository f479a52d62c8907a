/*
 * Sends WeChat Pay requests and shows the outcome in a dialog-style activity, also handing each
 * reply to UnifyPayPlugin. weChatPay stores the callback, fills a PayReq from CommonWeChatPayBean
 * and sends it. WeChat then starts this activity or delivers a new intent to it, and the SDK
 * routes the reply to onResp. onResp first forwards the reply to the plugin's WeChat listener. For
 * pay replies only, it then reports the errCode to the callback if one is set and shows a message
 * until ok closes the activity.
 */
package com.y2023.yjs.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
	 * Set by the last weChatPay call; a pay reply with no prior call only updates the text.
	 */
	public static WeChatCallback weChatCallback;

    /**
     * Built in onCreate; onNewIntent reuses it.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title= findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg= findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the newest reply.
		setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Click handler that only closes the result dialog.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Every reply, pay or not, goes to the plugin first, before the local type check.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);

		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		if (resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Cancel text is the default, so the -2 branch only has to notify the callback.
			String message="支付失败：您取消了当前支付。";
			// Example: errCode 0 gives the callback 0 with the success text and shows it; errCode
			// -5 gives -5 with text ending errCode:=-5 and shows the generic failure text.
			if (resp.errCode == 0) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				message="支付成功。";
			}else if (resp.errCode == -2) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
			}else {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
				message="支付失败：其他异常。";
			}
			tvMsg.setText(message);
		}
	}




	/**
	 * The SDK is registered with the appId argument while PayReq.appId is taken from the bean.
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean,WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback=weChatCallback;
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId,true);
		mIWXAPI.registerApp(appId);

		PayReq req = new PayReq();
		req.appId=commonWeChatPayBean.appId;
		req.partnerId			= commonWeChatPayBean.partnerId;                    // 自己的商户号
		req.prepayId			= commonWeChatPayBean.prepayId;                                // 统一下单的预支付id
		req.packageValue		= commonWeChatPayBean.packageValue;
		req.nonceStr			= commonWeChatPayBean.nonceStr;
		req.timeStamp			= commonWeChatPayBean.timeStamp;
		req.sign				= commonWeChatPayBean.sign;

		mIWXAPI.sendReq(req);
	}


	/**
	 * 微信支付
	 * @param context
	 * @param commonWeChatPayBean
	 * @param weChatCallback
	 */

	public static void weChatPay(Context context,CommonWeChatPayBean commonWeChatPayBean,WeChatCallback weChatCallback){
		// Uses the bean's appId both to register and in the request.
		WXPayEntryActivity.weChatCallback=weChatCallback;
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId,true);
		mIWXAPI.registerApp(commonWeChatPayBean.appId);

		PayReq req = new PayReq();
		req.appId=commonWeChatPayBean.appId;
		req.partnerId			= commonWeChatPayBean.partnerId;                    // 自己的商户号
		req.prepayId			= commonWeChatPayBean.prepayId;                                // 统一下单的预支付id
		req.packageValue		= commonWeChatPayBean.packageValue;
		req.nonceStr			= commonWeChatPayBean.nonceStr;
		req.timeStamp			= commonWeChatPayBean.timeStamp;
		req.sign				= commonWeChatPayBean.sign;

		mIWXAPI.sendReq(req);
	}



}
