/*
 * Handles the WeChat OpenSDK responses for login, sharing and type 19, and sends the login and
 * mini-program requests that lead to them. The static starters store the caller's WeChatCallback
 * in the shared static field and then send a request through a new IWXAPI. When this activity is
 * started with a result, handleIntent in onCreate hands it to onResp. onResp turns it into a
 * toast, a callback status or both, then calls finish(). Each starter overwrites the field, so
 * only the most recent caller hears back, and a starter must run before its response arrives.
 */
package com.pelsanix.tiepai.wxapi;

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
	 * Shared by the static starters and onResp; it holds the callback from the last weChatBind or
	 * launchMiniProgram call.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A new IWXAPI is built on each launch; handleIntent reads the launching intent and calls
		// onReq or onResp on this activity.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

		api.handleIntent(getIntent(), this);

		super.onCreate(savedInstanceState);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	// 第三方应用发送到微信的请求处理后的响应结果将回调到onResp方法
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Error codes other than denied, cancelled and OK match no case, so they get no toast and
		// no callback, but the activity still finishes.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
				// weChatCallback may be null if the process was recreated; the result is then
				// only shown as a toast.
				if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");//1成功2拒绝授权3取消
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
			} else if (resp.getType() == 19) {
				if (weChatCallback != null) weChatCallback.back(2, "");//1成功2拒绝授权3取消
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消授权
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
				if (weChatCallback != null) weChatCallback.back(3, "授权取消");//1成功2拒绝授权3取消
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
			} else if (resp.getType() == 19) {
				if (weChatCallback != null) weChatCallback.back(3, "");//1成功2拒绝授权3取消
			}
			break;
		case BaseResp.ErrCode.ERR_OK:// 用户同意
			if (resp instanceof SendAuth.Resp) {
				// An exception from the toast, log or callback is printed and swallowed, so
				// finish() below still runs.
				try {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
					LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
					// On success the callback receives status 1, with the authorization code from
					// the response as its message.
					weChatCallback.back(1, ((SendAuth.Resp) resp).code);//1成功2拒绝授权3取消
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				// 分享成功
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
			} else if (resp.getType() == 19) {
				weChatCallback.back(1, "");//1成功2拒绝授权3取消
			}
			break;
		}
		// Runs after every response, so the activity never stays on screen once it has handled
		// one.
		finish();
	}


	/**
	 * 微信授权登录
	 *
	 * @param callback
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback callback) {
		// Stored before sendReq so onResp can find it; any later starter call replaces it.
		weChatCallback = callback;
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
		wxApi.registerApp(appId);
		//授权请求
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		wxApi.sendReq(req);
	}

	/**
	 * Builds the same request as the static overload but leaves weChatCallback as it is, so a
	 * response reaches whichever callback was stored last.
	 */
	private void launchMiniProgram(Context context, String appId, String originId, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originId; // 填小程序原始id
		req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 启动微信小程序
	 * @param context           上下文
	 * @param appId             微信AppId
	 * @param originId          小程序原始id
	 * @param path              拉起小程序页面的可带参路径，不填默认拉起小程序首页
	 * @param weChatCallback    回调接口
	 */
	public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;

		// Built with the two-argument factory and sent without registerApp, unlike in weChatBind.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originId; // 填小程序原始id
		req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
