/*
 * Starts WeChat Pay and shows its result. weChatPay stores a WeChatCallback in a static field,
 * copies the order fields from a CommonWeChatPayBean into a PayReq and sends it. WeChat then opens
 * this activity, which shows a dialog layout and passes the intent to the SDK so onResp runs.
 * onResp first forwards the response to UnifyPayPlugin's WeChat listener, then, for pay responses
 * only, reports the raw errCode with a message to the callback and writes the message into the
 * dialog.
 */
package com.bb2022.wybb.wxapi;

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

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the lookups, and tvMsg must be found before handleIntent,
		// because onResp writes into it during that call.
		setContentView(R.layout.alert_dialog);
		// The title view is looked up through com.od.R, while the message view uses this app's R.
		TextView etTitle = findViewById(com.od.R.id.title);
		etTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
		// Kept in a field so onNewIntent can reuse it; no signature-check argument is passed here.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest result, and handleIntent reports it through
		// onResp on this same instance.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * The only place this activity finishes itself, since onResp leaves the result dialog open.
	 */
	public void ok(View view) {
		this.finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// The plugin listener gets every response first, whatever its type.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
		// Only payment responses reach the callback and the dialog. For example, errCode -1 falls
		// to the else branch, so the callback gets -1 with a message ending in errCode:=-1 and the
		// dialog shows the generic failure text.
		if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(baseResp.errCode == 0){//微信支付成功
				weChatCallback.back(baseResp.errCode,"支付成功。");
				tvMsg.setText("支付成功。");
			}else if(baseResp.errCode == -2){//微信支付取消
				weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
				tvMsg.setText("支付失败：您取消了当前支付。");
			}else{
				weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
				tvMsg.setText("支付失败：其他异常。");
			}
		}

	}

	/**
	 * Set by either weChatPay overload and read by onResp in the activity WeChat opens; a later
	 * payment replaces it.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * 微信支付
	 * @param mContext            上下文
	 * @param mWxLoginAppId       微信登录appid
	 * @param mCommonWeChatPayBean  微信支付bean
	 * @param mWeChatCallback  实例化
	 */
	public static void weChatPay(Context mContext,
								 String mWxLoginAppId,
								 CommonWeChatPayBean mCommonWeChatPayBean,
								 WeChatCallback mWeChatCallback) {
		weChatCallback = mWeChatCallback;
		// The app id argument is used to create and register the API, while the PayReq carries the
		// bean's own appId.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWxLoginAppId,true);
		api.registerApp(mWxLoginAppId);
		PayReq payReq = new PayReq();
		payReq.appId = mCommonWeChatPayBean.appId;
		payReq.partnerId = mCommonWeChatPayBean.partnerId;
		payReq.prepayId= mCommonWeChatPayBean.prepayId;
		payReq.packageValue = mCommonWeChatPayBean.packageValue;
		payReq.nonceStr = mCommonWeChatPayBean.nonceStr;
		payReq.timeStamp = mCommonWeChatPayBean.timeStamp;
		payReq.sign = mCommonWeChatPayBean.sign;
		api.sendReq(payReq);
	}
	public static void weChatPay(Context mContext,
								  CommonWeChatPayBean mCommonWeChatPayBean,
								 WeChatCallback mWeChatCallback) {
		weChatCallback = mWeChatCallback;
		// This overload takes the app id from the bean for creation, registration and the request
		// alike.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, mCommonWeChatPayBean.appId,true);
		api.registerApp(mCommonWeChatPayBean.appId);
		PayReq payReq = new PayReq();
		payReq.appId = mCommonWeChatPayBean.appId;
		payReq.partnerId = mCommonWeChatPayBean.partnerId;
		payReq.prepayId= mCommonWeChatPayBean.prepayId;
		payReq.packageValue = mCommonWeChatPayBean.packageValue;
		payReq.nonceStr = mCommonWeChatPayBean.nonceStr;
		payReq.timeStamp = mCommonWeChatPayBean.timeStamp;
		payReq.sign = mCommonWeChatPayBean.sign;
		api.sendReq(payReq);
	}
}
