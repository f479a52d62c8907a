/*
 * Starts a WeChat Pay request, shows its outcome in a dialog-style screen, and forwards the
 * outcome to a WeChatCallback. The static weChatPay overloads save the callback in a shared static
 * field, copy the payment fields from a CommonWeChatPayBean into a PayReq, and send it. WeChat
 * then opens this activity, which builds its layout, creates the IWXAPI kept in mIWXAPI, and lets
 * the SDK call onResp. onResp passes WeChat's raw error code to the callback and writes a matching
 * message into the dialog, which stays open until ok is invoked.
 */
package com.gartalia.oem.wxapi;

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
     * Written by weChatPay before the request is sent, and read by onResp in a later activity
     * instance. Only the most recent caller is kept.
     */
    public static WeChatCallback weChatCallback;
	/**
	 * Kept as a field so that onNewIntent can hand later intents to the same API object.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			// The layout must be set before tvMsg is looked up, and tvMsg must exist before
			// handleIntent below, because onResp writes into it.
			setContentView(R.layout.alert_dialog);

			((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
			tvMsg = (TextView) findViewById(R.id.alert_message);

			mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, and handleIntent delivers a reply that arrives while
		// this instance is already running.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * onResp never finishes the activity, so the result stays on screen until this handler closes
	 * it.
	 */
	public void ok(View view){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result;
			if (resp.errCode == 0) {
				result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
				tvMsg.setText(result);
			} else if (resp.errCode == -2){
				result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
				tvMsg.setText(result);
			}else{
				result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result+"errCode:="+resp.errCode);
				tvMsg.setText(result);
			}
		}
	}

    /**
     * Creates the client and registers with the given appid, but the request's appId still comes
     * from the bean. appid only selects the client and its registration.
     */
    public static void weChatPay(Context mContext, String appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, true);
        api.registerApp(appid);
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
     * Creates the client and registers with the bean's own appId, so that one value drives both
     * the registration and the request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, commonWeChatPayBean.appId,true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId			= commonWeChatPayBean.appId;
        req.partnerId		= commonWeChatPayBean.partnerId;
        req.prepayId		= commonWeChatPayBean.prepayId;
        req.packageValue	= commonWeChatPayBean.packageValue;
        req.nonceStr		= commonWeChatPayBean.nonceStr;
        req.timeStamp		= commonWeChatPayBean.timeStamp;
        req.sign			= commonWeChatPayBean.sign;

        api.sendReq(req);
    }
}
