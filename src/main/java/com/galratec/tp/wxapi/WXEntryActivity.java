/*
 * Receives WeChat sign-in, share and mini-program replies and passes the outcome to a caller.
 * weChatBind and the public launchMiniProgram store the caller's WeChatCallback in a static field,
 * then send a request through IWXAPI. When WeChat answers, it starts this activity, whose onCreate
 * hands the intent to handleIntent, which calls onResp. onResp maps the reply to a code, notifies
 * the callback and closes the activity. The static field is the only link between a request and
 * its later reply, so each new request replaces the previous callback.
 */
package com.galratec.tp.wxapi;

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
	 * Set before a request is sent and read by onResp in whatever instance WeChat later starts,
	 * which is why it is static rather than per instance.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from resources, not from the caller; handleIntent decodes the launching
		// intent and passes any reply to onResp.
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
		// Maps the SDK result to the callback's own codes: 1 for ERR_OK, 2 for ERR_AUTH_DENIED, 3
		// for ERR_USER_CANCEL. Any other errCode falls to default, reaches no callback and only
		// closes the activity. Within each case, sign-in replies are told apart by class and
		// mini-program replies by getType(); share replies only show a toast and never reach the
		// callback.
		switch (resp.errCode) {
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
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					// If the toast or callback throws, the exception is printed and onResp still
					// reaches finish().
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
						// The message is the authorization code from the reply, so a user who
						// approves sign-in yields back(1, code).
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(1, "");
				}
				break;
			// For example, a user who backs out of sign-in gets a toast and back(3, ...) with the
			// same text, while a cancelled mini-program launch gives back(3, "").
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
			default:
				break;
		}
		// Runs for every errCode, so the activity never stays open after a reply.
		finish();
	}

	/**
	 * Starts WeChat sign-in: stores cb first so the reply can reach it, registers appId with the
	 * SDK, then sends an auth request with the userinfo scope and a fixed state string.
	 */
	public static void weChatBind(Context ctx, String appId, WeChatCallback cb) {
		weChatCallback = cb;
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, true);
		api.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}


	/**
	 * 跳转到微信开放平台小程序
	 *
	 * @param context
	 */
	private void launchMiniProgram(Context context, String appId,  String originalId, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originalId; // 填小程序原始id
		req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 跳转到微信开放平台小程序
	 *
	 * @param context
	 */
	public static void launchMiniProgram(Context context, String appId,
										 String originalId, String path, WeChatCallback weChatCallback) {
		// The callback is stored before sending, so onResp can report the launch with code 1, 2 or
		// 3 and an empty message. No registerApp call is made here, unlike weChatBind.
		WXEntryActivity.weChatCallback=weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originalId; // 填小程序原始id
		req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

}
