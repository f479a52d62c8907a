/*
 * Sends WeChat payment requests and reports the outcome both on screen and to a static callback.
 * Either weChatPay overload saves the WeChatCallback, copies seven order fields from a
 * CommonWeChatPayBean into a PayReq and sends it. WeChat then launches this activity, and
 * onCreate, or onNewIntent when the instance is reused, gives the intent to the SDK, which calls
 * onResp. onResp forwards each reply to UnifyPayPlugin and, for pay replies, maps errCode to a
 * message for the callback and the screen. The screen remains until ok runs.
 */
package com.ralvivia.tiepai12.wxapi;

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

	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * This is set by weChatPay before the pay request is sent. onResp skips it when it is not
	 * set, for example after the process was recreated.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alert_dialog layout supplies the title and message views looked up below, and tvMsg
		// is kept for onResp.
		setContentView(R.layout.alert_dialog);

		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg  = (TextView) findViewById(R.id.alert_message);

		//建议动态监听微信启动广播进行注册到微信
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent reflects this newest reply.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);//必须调用此句话
	}

	public void ok(View v) {
		// Because onResp does not finish, the result stays up until this is called.
		finish();
	}

	///微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}

	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		// Every reply, whatever its type, goes to UnifyPayPlugin first.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result="";
			// errCode is passed through unchanged: 0 is success and -2 a cancel. Anything else,
			// such as -1, sends "...errCode:=-1" to the callback while the screen shows the
			// shorter text.
			if (resp.errCode == 0) {
				result = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
			} else if (resp.errCode == -2){
				result = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
			} else {
				result = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
			}
			// Non-pay replies skip this, so their screen keeps the layout's text.
			tvMsg.setText(result);
		}
	}

	/**
	 * The id passed here creates and registers the API, while req.appId still comes from the bean.
	 */
	public static void weChatPay(Context context, String wechatAppId, CommonWeChatPayBean wechatPayInfo, WeChatCallback weChatCallBack) { // wechatAppId是你的微信AppId
		weChatCallback = weChatCallBack;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId, true);
		api.registerApp(wechatAppId);    //appId 是通过api检测是否安装微信的重要参数，而register的作用是将应用的appId注册到微信app
		PayReq req = new PayReq();
		req.appId = wechatPayInfo.appId;
		req.partnerId = wechatPayInfo.partnerId;
		req.prepayId = wechatPayInfo.prepayId;
		req.packageValue = wechatPayInfo.packageValue;
		req.nonceStr = wechatPayInfo.nonceStr;
		req.timeStamp = wechatPayInfo.timeStamp;
		req.sign = wechatPayInfo.sign;
		api.sendReq(req);// SDK发送信息给微信
	}

	public static void weChatPay(Context context, CommonWeChatPayBean wechatPayInfo, WeChatCallback weChatCallBack) {
		weChatCallback = weChatCallBack;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayInfo.appId, true);
		api.registerApp(wechatPayInfo.appId);    //appId 是通过api检测是否安装微信的重要参数，而register的作用是将应用的appId注册到微信app
		PayReq req = new PayReq();
		req.appId = wechatPayInfo.appId;
		req.partnerId = wechatPayInfo.partnerId;
		req.prepayId = wechatPayInfo.prepayId;
		req.packageValue = wechatPayInfo.packageValue;
		req.nonceStr = wechatPayInfo.nonceStr;
		req.timeStamp = wechatPayInfo.timeStamp;
		req.sign = wechatPayInfo.sign;
		api.sendReq(req);// SDK发送信息给微信
	}
}
