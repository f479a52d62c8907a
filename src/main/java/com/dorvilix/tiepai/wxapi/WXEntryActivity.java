/*
 * Receives WeChat's replies to login, share and mini-program requests and passes them on to the
 * app. The static weChatBind and launchMiniProgram store the caller's WeChatCallback in a shared
 * static field and then send a request through the SDK. WeChat then starts this activity, onCreate
 * hands the intent to the SDK, and the SDK calls onResp. onResp sorts the reply by error code and
 * by response kind, shows a toast, reports a status code to the stored callback and finishes the
 * activity.
 */
package com.dorvilix.tiepai.wxapi;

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

/**
 * 微信登录
 * 微信分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Shared by every call and overwritten by each weChatBind or launchMiniProgram, so only the
	 * last requester hears the reply; onResp skips it when null, except on login success, where
	 * the try catches the exception.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * handleIntent reads the reply out of the launching intent and calls onReq or onResp on this
	 * activity with it; no view is set, so nothing here depends on a layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化加载 IWXAPI this为当前Context actvity
		WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),	true).handleIntent(getIntent(), this);// 处理微信回调
		super.onCreate(savedInstanceState);
	}

	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	/**
	 * The callback gets 1 for success, 2 for denied and 3 for cancelled. On login success the
	 * message is the authorization code; otherwise it is a Chinese notice (login) or an empty
	 * string (mini program). Share replies only toast and never reach the callback. Any other
	 * error code falls to default and only finishes.
	 */
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode+",resp.errStr="+resp.errStr);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 授权拒绝
			// Login and share replies are told apart by their response class, and mini-program
			// replies by their command type, tested in that order.
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) weChatCallback.back(2, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===", "===onResp===code received");
					weChatCallback.back(1, ((SendAuth.Resp) resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) weChatCallback.back(1, "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) weChatCallback.back(3, "");
			}
			break;
		default:
			break;
		}
		// Reached after every branch, including unknown error codes, so the activity closes after
		// each reply it handles.
		finish();// 关闭当前页面
	}

	/** -------------------------- 微信绑定 -------------------------- */
	public static void weChatBind(Context context, String appId, WeChatCallback callback) {
		// Set before sending, so the callback is already in place when WeChat starts this activity
		// with the reply.
		weChatCallback = callback;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);// 初始化加载 IWXAPI
		wxapi.registerApp(appId);// 注册应用id到微信平台
		SendAuth.Req req = new SendAuth.Req();// 构造 SendAuth.Req
		// 传递授权信息scope = "snsapi_userinfo"，用于获取用户基本信息
		req.scope = "snsapi_userinfo";
		// 传入参数state,获取授权码
		req.state = "diandi_wx_login";
		// Returns at once; the outcome arrives later in onResp as a SendAuth.Resp carrying the
		// code.
		wxapi.sendReq(req);// 发送登陆请求
	}

	/** -------------------------- 拉起小程序 -------------------------- */
	private void launchMiniProgram(Context context, String appId, String userName, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序的微信原始id
		req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页。对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
		req.miniprogramType = 0; // 可选打开 开发版，体验版和正式版
		api.sendReq(req); // 发送打开小程序的请求
	}

	public static void launchMiniProgram(Context context, String appId, String userName, String path,
			WeChatCallback callback) {
		weChatCallback = callback;
		// Unlike weChatBind, this uses the two-argument factory and sends without calling
		// registerApp; the reply is matched in onResp by its COMMAND_LAUNCH_WX_MINIPROGRAM type,
		// not by class.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序的微信原始id
		req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页。对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
		req.miniprogramType = 0; // 可选打开 开发版，体验版和正式版
		api.sendReq(req); // 发送打开小程序的请求
	}
}
