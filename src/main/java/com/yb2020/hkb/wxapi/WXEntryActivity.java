/*
 * Sends WeChat login and mini-program requests and receives the SDK's login, share and
 * mini-program responses. Calling weChatBind or the static launchMiniProgram first saves a
 * WeChatCallback in a shared static field and then sends the request. When the SDK starts this
 * activity, onCreate gives it the intent, and the SDK in turn calls onReq or onResp. onResp shows
 * a toast, reports 1 for agreed, 2 for denied or 3 for cancelled to the stored callback, and
 * always finishes.
 */
package com.yb2020.hkb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;
import com.utils.ToastHelper;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	/**
	 * The one link between the static senders and the later activity instance. A newer request
	 * overwrites it, so earlier callers are no longer told of their result.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the wx_appid resource, whatever appId the request methods were given.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		// The SDK decodes the intent and calls back into onReq or onResp of this instance.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Codes other than these three fall past the switch with no toast or callback and go
		// directly to finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			//用户同意
			if (resp instanceof SendAuth.Resp) {
				try{
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===", "===onResp===code received");
					// Only this branch catches exceptions, so a null callback is logged here but
					// would throw in the others, except the null-checked login cancel.
					weChatCallback.back(1, ((SendAuth.Resp) resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp){
				ToastHelper.INSTANCE.shortToast(this,"分享成功");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				// Mini-program results are matched by response type instead of instanceof, and
				// they carry an empty message.
				weChatCallback.back(1, "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//用户取消
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"授权取消");
				if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享取消");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				// A cancelled mini-program launch is reported as code 3 with an empty message.
				weChatCallback.back(3, "");
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户拒绝授权
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
				weChatCallback.back(2, "拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				weChatCallback.back(2, "");
			}
			break;
		}
		// Reached for every response, so the activity never stays open after handling one.
		finish();
	}

	/**
	 * 微信绑定
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback callback) {
		// Assigned before sendReq so that onResp finds this callback when the response comes back.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		//发送授权请求
		final SendAuth.Req req = new SendAuth.Req();
		// Asks for the snsapi_userinfo scope. The state string travels with the request.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		//向微信发送请求
		api.sendReq(req);
	}

	/**
	 * 唤醒小程序
	 */
	private void launchMiniProgram(Context context, String appId ,String userName,String path){
		// Stores no callback and skips registerApp. Its result is delivered to whatever callback a
		// static method stored earlier.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 唤醒小程序
	 */
	public static void launchMiniProgram(Context context, String appId ,String userName,String path,WeChatCallback callback){
		// With the callback saved, onResp can report this launch as 1, 2 or 3.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
