/*
 * Launches WeChat Pay and displays the payment result on a dialog-styled screen. Both weChatPay
 * overloads save a WeChatCallback statically, register with WeChat and send a PayReq copied field
 * by field from a CommonWeChatPayBean. WeChat then opens this activity, and its SDK instance
 * dispatches the intent from onCreate or onNewIntent to onResp. onResp sends the code and a
 * message to the saved callback and shows the message. The screen remains until ok finishes it.
 */
package com.yb2020.zzsh.wxapi;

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

public class WXPayEntryActivity extends Activity  implements IWXAPIEventHandler {


	private IWXAPI  mIWXAPI;
	/**
	 * Shared by every pay request. Each weChatPay call overwrites it, and a result does not clear
	 * it.
	 */
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
		tvMsg =  findViewById(R.id.alert_message);
		//初始化并处理微信回传的Intent
		mIWXAPI = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid));
		// Called only after tvMsg is found, because onResp sets its text during this dispatch.
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Covers a result delivered to an already running instance; mIWXAPI was created in
		// onCreate.
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view){
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	/**
	 * 微信支付结果返回
	 * <p>
	 * errCode	            错误码	说明
	 * 0	          ERR_OK	      = 0	      成功
	 * -1	          ERR_COMM	  = -1	      普通错误类型
	 * -2	          ERR_USER_CANCEL	  = -2	      用户点击取消并返回
	 *
	 * @param resp 微信返回的结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Non-pay responses are ignored and leave the displayed message unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "";

			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else {
				if (resp.errCode == -2) {
					msg = "支付失败：您取消了当前支付。";
					if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
				}else{
					msg = "支付失败：其他异常。";
					// Other codes pass through unchanged. For example, errCode -1 gives the
					// callback "支付失败：其他异常。errCode:=-1", while the screen shows only "支付失败：其他异常。".
					if (weChatCallback != null) weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);
				}
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * 普通支付
	 */
	public static void weChatPay( Context context, String appId,CommonWeChatPayBean cwcpb, WeChatCallback callback) {
		weChatCallback = callback;
		//初始化并注册到微信
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context,appId,true);
		// Registers the appId argument, while PayReq.appId comes from the bean. The overload below
		// uses the bean's appId for both.
		mIWXAPI.registerApp(appId);

		PayReq payReq = new PayReq();
		payReq.appId = cwcpb.appId;
		payReq.partnerId = cwcpb.partnerId;
		payReq.prepayId = cwcpb.prepayId;
		payReq.packageValue = cwcpb.packageValue;
		payReq.nonceStr = cwcpb.nonceStr;
		payReq.timeStamp = cwcpb.timeStamp;
		payReq.sign = cwcpb.sign;

		mIWXAPI.sendReq(payReq);
	}

	/**
	 * 普通支付
	 */
	public static void weChatPay( Context context, CommonWeChatPayBean cwcpb, WeChatCallback callback) {
		weChatCallback = callback;
		//初始化并注册到微信
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context,cwcpb.appId,true);
		mIWXAPI.registerApp(cwcpb.appId);

		PayReq payReq = new PayReq();
		payReq.appId = cwcpb.appId;
		payReq.partnerId = cwcpb.partnerId;
		payReq.prepayId = cwcpb.prepayId;
		payReq.packageValue = cwcpb.packageValue;
		payReq.nonceStr = cwcpb.nonceStr;
		payReq.timeStamp = cwcpb.timeStamp;
		payReq.sign = cwcpb.sign;

		mIWXAPI.sendReq(payReq);
	}

}
