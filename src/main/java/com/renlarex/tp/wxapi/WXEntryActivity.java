/*
 * Handles WeChat login and mini-program launches through the WeChat SDK. weChatBind and the public
 * launchMiniProgram save the caller's callback statically and send a request through a new IWXAPI.
 * When WeChat starts this activity, onCreate gives the intent to the SDK, which calls onResp.
 * onResp reports 1 for success, 2 for denial or 3 for cancellation to the saved callback, then
 * finishes. A second request before the first reply replaces the saved callback, so only the
 * latest caller hears any result.
 */
package com.renlarex.tp.wxapi;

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
	 * Holds the callback of the most recent weChatBind or launchMiniProgram call only; it is
	 * null-checked only for cancel and denied results.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

		// 然后处理intent
		wxapi.handleIntent(this.getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
		// The outer switch chooses the outcome and the inner checks choose the request kind. For
		// example, ERR_AUTH_DENIED with a SendAuth.Resp leads to back(2, "拒绝授权").
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (baseResp instanceof SendAuth.Resp) {
					try {
						// 请求授权
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + resp.code);
						// The callback receives the authorization code. Any exception in this
						// block, including one from the callback, is printed and swallowed.
						weChatCallback.back(1, resp.code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (baseResp instanceof SendMessageToWX.Resp) {
					// Share outcomes stop at a toast and are never passed to the callback.
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					// Mini-program replies are matched by command type rather than class, and this
					// success path expects the callback to be set.
					weChatCallback.back(1, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (baseResp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					// For a cancelled login, the toast still appears when no callback is stored.
					if (weChatCallback != null) weChatCallback.back(3, "授权取消");
				} else if (baseResp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (baseResp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
				} else if (baseResp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(2, "");
				}
				break;
			// Unlisted error codes skip both toast and callback, but the activity still finishes
			// below.
			default:
				break;
		}
		// Reached for every response, so one reply always ends this activity.
		finish();
	}

	public static void weChatBind(Context activity, String APP_ID, WeChatCallback weBackCallback) {
		weChatCallback = weBackCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);

		final SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks for user-profile authorization, and state is a fixed tag carried on
		// the request.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	private void launchMiniProgram(Context activity, String APP_ID, String originalId, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originalId;
		req.path = path;
		// The release build of the mini-program is always requested, identified by its original
		// id.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);

	}

	/**
	 * Differs from weChatBind by not calling registerApp and by creating the API without the
	 * signature-check flag.
	 */
	public static void launchMiniProgram(Context activity, String APP_ID, String originalId, String path, WeChatCallback weBackCallback) {
		weChatCallback = weBackCallback;

		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originalId;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);

	}


}
