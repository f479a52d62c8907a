/*
 * Receives WeChat's answers to login, share and mini-program launch requests and reports them
 * through one static callback. weChatBind and the public launchMiniProgram store the caller's
 * WeChatCallback and send a request through the SDK. When WeChat starts this activity, onCreate
 * hands the launch intent to handleIntent, which calls onResp. onResp picks a toast and a status
 * (1 success, 2 denied, 3 cancelled) from the error code and response kind, then finishes. Because
 * the callback is static, a newer request replaces the one stored for any response still pending.
 */
package com.lb0560.llb.wxapi;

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
 * 微信处理
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from resources here rather than a parameter; handleIntent parses the
		// intent and dispatches to onReq or onResp on this instance.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are only logged; this method does not finish the activity.
		LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Error codes other than denied, cancelled and ok fall to default: no toast and no
		// callback, but the activity still finishes below.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// In each case the response class decides: login gets a toast and a callback,
				// sharing only a toast, and a mini-program launch only a callback.
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					// weChatCallback is static and only set by weChatBind or the public
					// launchMiniProgram; if neither ran first, it is null and no callback is made.
					if (weChatCallback != null) {
						weChatCallback.back(2, "拒绝授权");
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() ==
						ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) {
						weChatCallback.back(2, "");
					}
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					if (weChatCallback != null) {
						weChatCallback.back(3, "授权取消");
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) {
						weChatCallback.back(3, "");
					}
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					// The catch also covers the callback call, so an exception thrown there is
					// printed and onResp still reaches finish.
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						// Status 1 carries the authorization code; the log line marks its arrival
						// without writing the code itself.
						String code = ((SendAuth.Resp) resp).code;
						LogHelper.INSTANCE.i("data===","===onResp===code received");
						weChatCallback.back(1, code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() ==
						ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(1, "");
				}
				break;
			default:
				break;
		}
		finish();
	}
	
	/**
	 * Static, so it outlives the instance that sent the request and is read by the new instance
	 * WeChat starts.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * 微信绑定
	 *
	 * @param context
	 */
	public static void weChatBind(Context context,String wxAppId, WeChatCallback weChatCallback) {
		// Stored before sendReq so the callback is in place when the response arrives.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(
				context, wxAppId, true);
		mWeixinAPI.registerApp(wxAppId);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		mWeixinAPI.sendReq(req);
	}
	/**
	 * 启动第三方应用的小程序
	 * @param wxAppId 微信id
	 * @param miniappId 小程序原始id
	 * @param path 小程序路径
	 */
	private void launchMiniProgram(Context context,String wxAppId, String miniappId, String path) {
		// Sends the same launch request as the public overload but leaves weChatCallback as it
		// was, so the response goes to whichever callback was stored last.
		IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(
				context, wxAppId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniappId; // 填小程序原始id
		req.path = path;// 拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		mWeixinAPI.sendReq(req);
	}
	public static void launchMiniProgram(Context context,String wxAppId, String miniappId, String path, WeChatCallback weChatCallback) {
		// Unlike weChatBind, this creates the SDK handle without the extra flag and does not call
		// registerApp.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(
				context, wxAppId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniappId; // 填小程序原始id
		req.path = path;// 拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		mWeixinAPI.sendReq(req);
	}
}
