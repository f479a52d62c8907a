/*
 * Sends WeChat Pay requests built from an order bean and shows the outcome on a dialog-style
 * screen. weChatPay stores the caller's callback in a static field, copies the bean into a PayReq
 * and sends it. WeChat then opens this activity, and onCreate or onNewIntent hands the intent to
 * the SDK so that onResp runs. onResp reports the result to the callback and writes a message into
 * the dialog, which stays open until ok finishes it.
 */
package com.yb2020.hxf.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Set by weChatPay and read by onResp in the activity WeChat opens; each payment call replaces
	 * the previous callback.
	 */
	public static WeChatCallback weChatCallback;//回调用于接收微信的数据

	private IWXAPI mIWXAPI;

	private TextView tvMsg;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Kept in a field because onNewIntent reuses it for results delivered to an already
        // running instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
    	mIWXAPI.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent keeps getIntent in step with the result being handled.
		setIntent(intent);
	    mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view) {
		this.finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i( "data===", "===resp.errCode===" + resp.errCode);
		// Responses of any other type are ignored and leave the dialog text unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
	        // 支付结果回调(errCode=0 支付成功 errCode=-1 支付失败 errCode=-2 支付取消) 支付后不管是支付成功还是失败，客户端都会弹出一个用于显示此次支付操作结果的页面。如果商户需要在支付完成后增加自己的页面效果，可以在此回调中完成
			String msg = "";
			// The callback receives WeChat's own code rather than a mapped one: 0 is success, -2
			// is cancellation, and any other value is a failure. For example, -1 produces back(-1,
			// message with "errCode:=-1" appended).
			if (resp.errCode == 0) {
				weChatCallback.back(resp.errCode,"支付成功。");
				msg = "支付成功。";
			} else if (resp.errCode == -2) {
				weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
				msg = "支付失败：您取消了当前支付。";
			} else {
				weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
				msg = "支付失败：其他异常。";
			}

			tvMsg.setText(msg);
	    }
	}





	/**
	 * 微信支付。
	 * @param context
	 * @param appId
	 * @param commonWeChatPayBean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
		// This overload creates and registers the API with the separate appId argument, while the
		// request itself carries the bean's appId.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = commonWeChatPayBean.appId;
		req.partnerId = commonWeChatPayBean.partnerId;
		req.prepayId = commonWeChatPayBean.prepayId;
		req.packageValue = commonWeChatPayBean.packageValue;
		req.nonceStr = commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;

		api.sendReq(req);
	}

	/**
	 * 微信支付。
	 * @param context
	 * @param commonWeChatPayBean
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context,CommonWeChatPayBean commonWeChatPayBean,WeChatCallback weChatCallback) {
		// Uses the bean's appId both for the API instance and inside the request.
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
		api.registerApp(commonWeChatPayBean.appId);
		PayReq req = new PayReq();
		req.appId = commonWeChatPayBean.appId;
		req.partnerId = commonWeChatPayBean.partnerId;
		req.prepayId = commonWeChatPayBean.prepayId;
		req.packageValue = commonWeChatPayBean.packageValue;
		req.nonceStr = commonWeChatPayBean.nonceStr;
		req.timeStamp = commonWeChatPayBean.timeStamp;
		req.sign = commonWeChatPayBean.sign;

		api.sendReq(req);
	}
}
