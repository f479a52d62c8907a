/*
 * Sends a WeChat payment request and displays the result. weChatPay keeps the caller's callback in
 * a shared static field, copies the bean into a PayReq and sends it. The result returns as an
 * intent that onCreate, or onNewIntent for an already running instance, passes to the SDK. onResp
 * then gives the raw errCode to the callback and shows a message in the dialog layout. The dialog
 * stays until ok closes it.
 */
package com.rn2020.ymt.wxapi;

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
	 * Dialog message view, looked up in onCreate and updated only by pay replies.
	 */
	private TextView tvMsg;
	public static WeChatCallback weChatCallback;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

		TextView title = (TextView)findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg = (TextView)findViewById(R.id.alert_message);

    	mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

	/**
	 * Set in onCreate and reused by onNewIntent for intents arriving later.
	 */
	private IWXAPI mIWXAPI;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent() reflects the latest reply.
		setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}

	
	/**
	 * Finishes the activity; the View parameter is not used.
	 */
	public void ok(View v){
		this.finish();
	}
	
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		String msg="";
		// Other reply types leave the message empty and skip the callback; for pay replies the
		// callback receives WeChat's errCode as is: 0 for success, -2 for cancellation, any other
		// value for other failures.
		if (resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
			if(resp.errCode == 0){
				msg="支付成功。";
				if(weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			}else if(resp.errCode == -2){
				msg="支付失败：您取消了当前支付。";
				if(weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			}else{
				msg="支付失败：其他异常。";
				// The failure code is appended only to the callback text, so errCode -1 yields the
				// message plus errCode:=-1, while the dialog shows just the message.
				if(weChatCallback != null) weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * Uses the given appid to create and register the API, but the request's appId is taken from
	 * the bean; the overload below uses bean.appId in both places.
	 */
	public static void weChatPay(Context activity, String appid,CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appid, true);
		iwxapi.registerApp(appid);

		PayReq request = new PayReq();
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue =bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;
		iwxapi.sendReq(request);

	}

	public static void weChatPay(Context activity, CommonWeChatPayBean bean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, bean.appId, true);
		iwxapi.registerApp(bean.appId);

		PayReq request = new PayReq();
		request.appId = bean.appId;
		request.partnerId = bean.partnerId;
		request.prepayId = bean.prepayId;
		request.packageValue =bean.packageValue;
		request.nonceStr = bean.nonceStr;
		request.timeStamp = bean.timeStamp;
		request.sign = bean.sign;
		iwxapi.sendReq(request);

	}
}
