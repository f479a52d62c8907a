/*
 * Bridges the WeChat open SDK for login and mini-program launches. A caller starts a flow through
 * the static weChatBind or launchMiniProgram, which store the caller's callback in a shared static
 * field and send the request. WeChat then starts this activity, which passes its intent to the SDK
 * so that onResp is called. onResp turns the SDK error code into a callback status and closes the
 * activity: 1 for success, 2 for denied, 3 for cancelled.
 */
package com.cyvitro.tp.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Shared by every flow in this class. Each weChatBind or launchMiniProgram call replaces it,
	 * so only the most recent caller gets a result.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * No layout is set. The activity only receives the SDK intent, and onResp closes it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IWXAPI api;
		// The app id comes from resources, not from the id the caller passed when sending. The two
		// must match for the SDK to accept the returned intent.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only logs. Unlike onResp it does not call finish, so an incoming request leaves this blank
	 * activity open.
	 */
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	/**
	 * Only the three handled error codes reach the callback. Any other code, or a response type
	 * none of the branches test, skips the callback and just closes the activity.
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code received");
						// The auth code is passed on with status 1. Any exception from the toast
						// or the callback is printed and swallowed, so finish still runs.
						weChatCallback.back(1, ((SendAuth.Resp)resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else
					if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(1, "");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(3, "");
				}
				break;
		}
		// Runs after every branch, including unmatched codes, so each response closes the activity
		// exactly once.
		finish();
	}

	/**
	 * Stores the callback before sending, because the reply arrives later through onResp. The
	 * scope asks for user info, and the state is a fixed string that is sent with every request.
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback_) {
		weChatCallback = weChatCallback_;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
		wxApi.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		wxApi.sendReq(req);
	}

	/**
	 * Sends the same request as the public overload but does not touch weChatCallback.
	 */
	private void launchMiniProgram(Context context, String appId, String wxAppId, String wxPath) {
		IWXAPI api;
		api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = wxAppId; // 填小程序原始id
		req.path = wxPath;                  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0为正式版 1为测试版 2 为体验版
		api.sendReq(req);
	}

	/**
	 * Sets the callback first so that onResp can report the mini-program result. The third
	 * argument to createWXAPI is omitted here, unlike in weChatBind.
	 */
	public static void launchMiniProgram(Context context, String appId, String wxAppId, String wxPath, WeChatCallback weChatCallback_) {
		weChatCallback = weChatCallback_;
		IWXAPI api;
		api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = wxAppId; // 填小程序原始id
		req.path = wxPath;                  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0为正式版 1为测试版 2 为体验版
		api.sendReq(req);
	}
}
