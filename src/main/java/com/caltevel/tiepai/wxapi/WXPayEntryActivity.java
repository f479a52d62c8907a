/*
 * Sends WeChat Pay requests and shows the payment result on a dialog-style screen. weChatPay
 * stores the caller's callback statically, registers an app id and sends a PayReq copied from the
 * order bean. The result intent reaches onCreate or onNewIntent, and each passes it to the SDK,
 * which calls onResp. onResp first forwards the response to UnifyPayPlugin's listener. Then, for
 * payment responses only, it sets the message text and reports the raw errCode.
 */
package com.caltevel.tiepai.wxapi;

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
	 * Created in onCreate and reused by onNewIntent for later result intents.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Set only by weChatPay. onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;

	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		// Must be found before handleIntent runs, because onResp writes the result into this view.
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
		// setIntent makes getIntent return the new intent rather than the one that created the
		// activity.
		this.setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}


	/**
	 * Closes the result screen. The View parameter gives it the shape of an XML click handler.
	 */
	public void ok(View target) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response, of any type, goes to UnifyPayPlugin before the WeChat Pay check below.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：您取消了当前支付。";
			// The callback gets the raw SDK code, not the 1/2/3 codes used for login. 0 means
			// success and ERR_USER_CANCEL means cancelled. Any other value, such as -1, falls to
			// the last branch, which appends the code to the message.
			if(resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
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
        // The API object is created and registered with wxAppId, but the request's appId comes
        // from the bean, so the two can differ. The overload below uses the bean's appId for both.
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
