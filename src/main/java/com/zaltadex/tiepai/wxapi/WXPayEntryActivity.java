/*
 * Sends WeChat payment requests and displays each result in a dialog-style activity. weChatPay
 * records the caller's callback in the static field and fills a PayReq from the fields of a
 * CommonWeChatPayBean before sending it. WeChat then starts this activity, or delivers a new
 * intent to the running instance, and the stored IWXAPI routes that intent to onResp. onResp
 * reacts only to payment responses: it selects a message by error code, reports the code and
 * message to the callback when one is set, and puts the message in the dialog. The user closes the
 * dialog through ok.
 */
package com.zaltadex.tiepai.wxapi;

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
	private TextView tvMsg;

	private IWXAPI mIWXAPI;

	/**
	 * Set by weChatPay; onResp skips it when null, e.g. after the process was recreated.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the views are looked up and before handleIntent, because onResp
		// writes into tvMsg.
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);
		// This instance uses the two-argument factory form, without the true flag that weChatPay
		// passes.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent is updated first, then the new intent goes through the same IWXAPI that
		// onCreate created.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Matches the single-View signature required by an XML onClick attribute; the activity
	 * finishes nowhere else.
	 */
	public void ok(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Any other response type leaves the dialog text as it was and calls no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str = "支付失败：您取消了当前支付。";
            // The callback gets the SDK error code itself: 0 (ERR_OK) on success and -2
            // (ERR_USER_CANCEL) on cancel, paired with the matching message.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                str = "支付失败：其他异常。";
                // Only this branch adds the code to the callback message; for example, -1 gives
                // "支付失败：其他异常。errCode:=-1", while the dialog omits it.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(str);
        }
	}
	

	/**
	 * The API is created and registered with app_id, which need not equal bean.appId, the value
	 * copied into the request.
	 */
	public static void weChatPay(Context context, String app_id, CommonWeChatPayBean bean,WeChatCallback callback) {
        weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);
		api.registerApp(app_id);
		PayReq payRequest = new PayReq();
		payRequest.appId = bean.appId;
		payRequest.partnerId = bean.partnerId;
		payRequest.prepayId = bean.prepayId;
		payRequest.packageValue = bean.packageValue;
		payRequest.nonceStr = bean.nonceStr;
		payRequest.timeStamp = bean.timeStamp;
		payRequest.sign = bean.sign;
		api.sendReq(payRequest);
	}

	/**
	 * bean.appId serves both for creating and registering the API and as the request's appId.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean bean,WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
		api.registerApp(bean.appId);
		PayReq payRequest = new PayReq();
		payRequest.appId = bean.appId;
		payRequest.partnerId = bean.partnerId;
		payRequest.prepayId = bean.prepayId;
		payRequest.packageValue = bean.packageValue;
		payRequest.nonceStr = bean.nonceStr;
		payRequest.timeStamp = bean.timeStamp;
		payRequest.sign = bean.sign;
		api.sendReq(payRequest);
	}
}
