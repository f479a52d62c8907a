/*
 * Sends WeChat Pay requests and shows their result in a dialog-styled activity that WeChat opens
 * when payment ends. weChatPay stores a callback in a static field and sends a PayReq built from a
 * CommonWeChatPayBean. onCreate or onNewIntent hands the returned intent to the SDK, and onResp
 * first forwards the response to UnifyPayPlugin's WX listener, then, for payment responses only,
 * reports the raw errCode to the callback and writes a message into the dialog.
 */
package com.sz2023.szzx.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Created in onCreate; onNewIntent depends on it already being set.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Only written for payment responses, so other response types leave the layout's own text in
	 * place.
	 */
	private TextView tvMsg;

	/**
	 * Set by weChatPay; when it is null (e.g. after the process was recreated) the result is only
	 * shown in the dialog.
	 */
	public static WeChatCallback weChatCallback;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);
		((TextView)this.findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this newest intent instead of the one that
		// first created the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);

	}

	/**
	 * Its View parameter fits the signature Android needs for an onClick handler declared in a
	 * layout.
	 */
	public void ok(View view){
		finish();
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response, payment or not, goes to this listener before the local handling below.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			String msg = "";
			// Unlike the login activity, the callback receives WeChat's errCode itself, so -2
			// means cancelled. Example: errCode -1 reaches the last branch, the callback gets the
			// message ending in "errCode:=-1", and the dialog shows the text without the code.
			if (resp.errCode == 0) {
				msg="支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");

			} else if (resp.errCode == -2) {
				msg="支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			} else {
				msg="支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
			}
			tvMsg.setText(msg);
		}

	}




	/**
	 * appID is used only to create and register the API; the request's appId still comes from the
	 * bean.
	 */
	public static void weChatPay(Context context,String appID,CommonWeChatPayBean wechatPayBean,WeChatCallback gatewayPayCallback){
		weChatCallback=gatewayPayCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appID,true);
		api.registerApp(appID);
		PayReq req=new PayReq();
		req.appId=wechatPayBean.appId;
		req.partnerId=wechatPayBean.partnerId;
		req.prepayId=wechatPayBean.prepayId;
		req.packageValue=wechatPayBean.packageValue;
		req.nonceStr=wechatPayBean.nonceStr;
		req.timeStamp=wechatPayBean.timeStamp;
		req.sign=wechatPayBean.sign;
		api.sendReq(req);
	}

	/**
	 * Same as the other overload, but the bean's appId is used for both registration and the
	 * request.
	 */
	public static void weChatPay(Context context,CommonWeChatPayBean wechatPayBean,WeChatCallback gatewayPayCallback){
		weChatCallback=gatewayPayCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayBean.appId,true);
		api.registerApp(wechatPayBean.appId);
		PayReq req=new PayReq();
		req.appId=wechatPayBean.appId;
		req.partnerId=wechatPayBean.partnerId;
		req.prepayId=wechatPayBean.prepayId;
		req.packageValue=wechatPayBean.packageValue;
		req.nonceStr=wechatPayBean.nonceStr;
		req.timeStamp=wechatPayBean.timeStamp;
		req.sign=wechatPayBean.sign;
		api.sendReq(req);
	}


}
