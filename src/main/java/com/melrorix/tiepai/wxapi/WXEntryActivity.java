/*
 * Receives WeChat's replies to login, share and mini-program launch requests and reports them
 * through toasts and a shared static callback. The static weChatBind and launchMiniProgram methods
 * store the caller's callback and then send a request through the WeChat SDK. When WeChat starts
 * this activity, onCreate passes the intent to the SDK, which calls onResp; onResp reports the
 * outcome and then finishes. A later request overwrites the stored callback, so only the most
 * recent caller gets the result.
 */
package com.melrorix.tiepai.wxapi;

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
	 * Set by weChatBind or the public launchMiniProgram and read by onResp, which calls it without
	 * a null check. It must therefore be set in this process before WeChat replies.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The SDK parses WeChat's intent and calls onReq or onResp here. The activity sets no
		// layout and serves only to route the reply.
		WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// The callback gets 1 for success, 2 for denied and 3 for cancel. Other errCodes match no
		// case and go straight to finish. Share responses only show a toast.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
					weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
				} else {
					// A response that is neither login nor share is reported, with an empty
					// message, only when its type is a mini-program launch.
					if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
						//小程序
						weChatCallback.back(2, "");
					}
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:

				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
					weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
				} else {
					if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
						//小程序
						weChatCallback.back(3, "");
					}
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					try {
						ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code received");
						// The message argument here is the authorization code from WeChat, for
						// example back(1, code).
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
				} else {
					if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
						//小程序
						weChatCallback.back(1, "");
					}
				}
				break;
		}

		// Finishes after every response so control returns to the screen that sent the request.
		finish();
	}

	//微信绑定和登陆
	public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
		// Stored first because the reply reaches a separate activity instance, which finds the
		// caller only through this static field.
		WXEntryActivity.weChatCallback = weChatCallback;

		final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		// Registers the app id with WeChat before sending from this process.
		api.registerApp(appId);
		// 发起授权请求
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo requests a code that can also read the user's profile, and WeChat
		// returns state unchanged in the response.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}


	/**
	 * 跳转到指定小程序页面
	 *
	 * @param appId       appid
	 * @param userName    小程序 原始 Id
	 * @param path        小程序页面路径
	 */
	private void launchMiniProgram(Context context,String appId,String userName,String path) {

		// Sends the same release-type request as the public overload but keeps the current
		// callback, so onResp reports to whatever was stored last.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req miniProgram = new WXLaunchMiniProgram.Req();

		miniProgram.userName = userName;  // 填小程序 原始 id
		miniProgram.path = path;            //拉起小程序页面的可带参路径

		miniProgram.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
		api.sendReq(miniProgram);
	}


	/**
	 * 小程序跳转
	 */
	public static void launchMiniProgram(Context context, String appId, String userName, String path,WeChatCallback weChatCallback) {
		// Overwrites any callback left by an earlier login or launch.
		WXEntryActivity.weChatCallback = weChatCallback;


		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req miniProgram = new WXLaunchMiniProgram.Req();

		miniProgram.userName = userName;  // 填小程序 原始 id
		miniProgram.path = path;            //拉起小程序页面的可带参路径

		// The release type opens the published mini-program, not a trial or development build.
		miniProgram.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
		api.sendReq(miniProgram);
	}
}
