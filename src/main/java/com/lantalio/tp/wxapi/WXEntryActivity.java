/*
 * Handles WeChat's replies to login authorization, sharing and mini program launches, and starts
 * the login and mini program requests. weChatBind or the public launchMiniProgram saves the
 * callback in a static field and sends the request through the WeChat OpenSDK. When WeChat reopens
 * the app, onCreate hands the intent to handleIntent, which dispatches to onResp. That method
 * shows a toast, reports code 1, 2 or 3 to the saved callback depending on success, denial or
 * cancellation, and finishes the activity.
 */
package com.lantalio.tp.wxapi;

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
 * 微信授权登录回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * One static slot written by weChatBind and by the public launchMiniProgram and read by
	 * onResp; a newer request replaces the callback of an older one that is still pending.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * The activity has no layout; it exists only to let handleIntent turn WeChat's intent into an
	 * onReq or onResp call.
	 */
	protected void onCreate(Bundle paramBundle) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		iwxapi.handleIntent(getIntent(), this);
		super.onCreate(paramBundle);
	}

	/**
	 * 微信发送的请求将回调到onReq方法
	 */
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	/**
	 * 发送到微信请求的响应结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Error codes other than the three cases below skip every callback and toast.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
					if (resp instanceof SendAuth.Resp) {
						try {
							ToastHelper.INSTANCE.shortToast(this, "授权成功");
							LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
							// Code 1 carries the authorization code; only this branch is inside
							// try, so an exception from the callback is printed rather than
							// thrown.
							weChatCallback.back(1, ((SendAuth.Resp) resp).code);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (resp instanceof SendMessageToWX.Resp) {
						ToastHelper.INSTANCE.shortToast(this, "分享成功");
					} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){   //启动小程序
						weChatCallback.back(1, "");
					}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
					if (resp instanceof SendAuth.Resp) {
						ToastHelper.INSTANCE.shortToast(this, "授权取消");
						// Cancellation is code 3 for login and mini programs, while shares only
						// toast.
						weChatCallback.back(3, "授权取消");
					} else if (resp instanceof SendMessageToWX.Resp) {
						ToastHelper.INSTANCE.shortToast(this, "分享取消");
					}else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){   //启动小程序
						weChatCallback.back(3, "");
					}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
					if (resp instanceof SendAuth.Resp) {
						ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
						// Denial is code 2, again with an empty message for mini programs.
						weChatCallback.back(2, "拒绝授权");
					} else if (resp instanceof SendMessageToWX.Resp) {
						ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
					}else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){   //启动小程序
						weChatCallback.back(2, "");
					}
				break;
			default:
				break;
		}

		// Reached for every response, so each one closes the activity once handled.
		finish();
	}

	/**
	 * 微信第三方登录
	 *
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback callback){
		// Set before sendReq so onResp can find it when WeChat answers.
		weChatCallback = callback;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
		//将应用的appId注册到微信
		iwxapi.registerApp(appId);

		SendAuth.Req req = new SendAuth.Req();
		//应用的作用域，获取个人信息
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		iwxapi.sendReq(req);
	}

	/**
	 * 启动微信小程序
	 *
	 * @param userName 小程序原始id
	 * @param path 小程序页面路径
	 * @param context 上下文
	 */
	private void launchMiniProgram(Context context, String appId, String userName, String path) {
		// Leaves the static callback as it is, so results from this launch reach whichever
		// callback was stored last.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		// The release version of the mini program is always the one launched.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

	/**
	 * 启动微信小程序（指定响应结果回调）
	 *
	 * @param context 上下文
	 * @param appId 应用appId
	 * @param userName 小程序原始id
	 * @param path 小程序页面路径
	 * @param callback 响应结果回调
	 */
	public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

}
