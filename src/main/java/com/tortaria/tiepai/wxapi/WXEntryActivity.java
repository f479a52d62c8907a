/*
 * Lets the app start WeChat login and mini-program requests, and receives the results the WeChat
 * Open SDK returns for login, sharing and other requests. Each static starter saves the caller's
 * WeChatCallback in a shared static field, then sends its request through an IWXAPI. When the SDK
 * opens this activity, onCreate passes the intent to the SDK, which calls onReq or onResp. onResp
 * maps the error code and response kind to a callback status (1 success, 2 denied, 3 cancelled)
 * and then finishes. Starters must run before their response arrives, and the latest starter's
 * callback replaces any earlier one.
 */
package com.tortaria.tiepai.wxapi;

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
	 * One static slot for all instances; whichever starter ran last receives the next response.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from a string resource, not from the argument the starter was given.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests are logged only and are never passed to the callback.
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);


		// Codes outside these three cases fall through with no toast or callback; the activity
		// still finishes.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					// A denied login gives status 2 with the toast text, while share responses
					// only toast and never call back.
					weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == 19) {
					// A type-19 response that is neither a login nor a share gets just the status
					// and an empty message.
					weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == 19) {
					weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code received");
						// The login code from SendAuth.Resp becomes the callback message; a
						// failure inside the try block is printed and does not stop finish().
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == 19) {
					weChatCallback.back(1, "");
				}
				break;
		}

		// Finishing once the response is handled keeps the activity from lingering after the
		// result is delivered.
		finish();
	}

	/**
	 * 微信登录接口
	 *
	 * @param context
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
		wxapi.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		// Requests the user-info scope; the state value set here is not checked when the response
		// arrives.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		wxapi.sendReq(req);
	}


	private void launchMiniProgram(Context context, String appId, String username, String path) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = username; //小程序原始id
		req.path = path;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 拉起小程序
	 */
	public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback weChatCallback) {
		// Storing the callback before sending means it is already in place when a response reaches
		// onResp.
		WXEntryActivity.weChatCallback = weChatCallback;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = username; //小程序原始id
		req.path = path;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}


}
