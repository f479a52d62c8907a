/*
 * Bridges the app and the WeChat SDK for login authorization and mini program launches. A static
 * call saves a WeChatCallback and sends the request, and WeChat answers by starting this activity.
 * onCreate gives the launch intent to the SDK, which calls onReq (only logged) or onResp. onResp
 * picks a branch by error code and response kind, shows a toast, reports status 1 for success, 2
 * for denial or 3 for cancel through the saved callback, and ends with finish().
 */
package com.tortabex.oem.wxapi;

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
	 * One shared slot: each weChatBind or static launchMiniProgram call replaces it, and onResp
	 * uses whatever it holds when the reply comes.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 接收微信端的请求，并可调用 onReq 方法和 onResp 方法。
		IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
		// The SDK reads the result carried in the intent and calls onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===","===onReq===" + "req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {

		LogHelper.INSTANCE.i("data===","===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" +
				resp.errStr);

		// Only ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK have cases; any other code skips
		// silently to finish().
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				//拒绝授权
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
					weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				//用户取消
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
					weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				//用户同意
				if (resp instanceof SendAuth.Resp) {
					// Wrapped so that an exception from the toast or the callback is printed
					// rather than thrown, letting finish() run.
					try {
						ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
						LogHelper.INSTANCE.i("data===","===onResp===" + "code received");
						// Example: an approved login reply with code "abc" calls back(1, "abc");
						// an approved mini program launch calls back(1, "").
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(1, "");
				}
				break;
		}
		// Closes the activity after every handled or unmatched response, so it never shows a
		// screen of its own.
		finish();
	}

	/**
	 * @param context     上下文
	 * @param appId       微信appId
	 * @param weChatCallback 回调接口
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
		// Saved before the request because the answer is delivered to a fresh WXEntryActivity,
		// which reads only this static field.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		// Requests the user-info scope with a fixed state value; onResp never reads the returned
		// state.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * 打开小程序
	 */
	private void launchMiniProgram(Context context, String appId, String userName, String path) {
		// This private overload builds the request without storing a callback or calling
		// registerApp, so any reply is reported to the callback already stored.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 微信向小程序发送启动请求
	 */
	public static void launchMiniProgram(Context context,String appId, String userName, String path,
										 WeChatCallback weChatCallback) {
		// The reply comes back through the mini program branches of onResp, which send 1, 2 or 3
		// with an empty message.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
		// Opens the released build; MINIPTOGRAM is how the SDK spells this constant.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
