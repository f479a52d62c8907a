/*
 * Handles WeChat login and mini-program results through the WeChat SDK. The static weChatBind and
 * callback-taking launchMiniProgram store the caller's WeChatCallback in a static field and send a
 * request. When WeChat reopens this activity, onCreate passes the intent to the SDK, which calls
 * onReq or onResp. onResp maps each outcome to a toast and a callback code (1 success, 2 denied, 3
 * cancelled), then finishes. In the cancel and deny branches the callback is invoked only if one
 * is stored; the success branches call it directly.
 */
package com.velsafen.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
	 * Shared between the static senders and the activity WeChat starts; every weChatBind or
	 * callback-taking launchMiniProgram call overwrites it.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK parses the launch intent and reports it to this activity's onReq or onResp; the
		// app id comes from the wx_appid string resource.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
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
		// Switches on the result code, then on the response class; unlisted codes fall to default
		// and only finish.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					// The null check means a cancelled login with no stored callback still shows
					// its toast and finishes normally.
					if (weChatCallback != null) weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else {
					// Responses other than auth and share only reach the callback when their type
					// is 19, with an empty message.
					if (resp.getType() == 19) {
						//小程序返回取消，回调
						if (weChatCallback != null) weChatCallback.back(3, "");
					}
				}
				break;

			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else {
					if (resp.getType() == 19) {
						//小程序返回拒绝，回调
						if (weChatCallback != null) weChatCallback.back(2, "");
					}
				}
				break;

			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					SendAuth.Resp response = null;
					// Any exception from the cast, toast or callback is printed and swallowed, so
					// finish() is still reached.
					try {
						response = (SendAuth.Resp) resp;
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code received");
						// The caller receives (1, code), and the authorization code is the only
						// payload passed on.
						weChatCallback.back(1, response.code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else {
					if (resp.getType() == 19) {
						//小程序返回成功，回调
						weChatCallback.back(1, "");
					}
				}
				break;
			default:
				break;
		}
		// Reached after every response, so the activity closes as soon as the result has been
		// handled.
		finish();
	}


	/**
	 * @param callback 微信登录，授权回调
	 */
	public static void weChatBind(Context context, String APP_ID, final WeChatCallback callback) {
		// Set before sendReq so the response, arriving later through onResp, finds it.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// This fixed state value is sent with the request, and onResp does not compare it with
		// anything.
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * @param userName 小程序原始id
	 * @param path     小程序路径
	 */
	private void launchMiniProgram(Context context, String APP_ID, String userName, String path) {
		// Does not touch weChatCallback or call registerApp, so any result is reported to whatever
		// callback was stored last.
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * @param userName 小程序原始id
	 * @param path     小程序路径
	 * @param callback 小程序回调
	 */
	public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, final WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

}
