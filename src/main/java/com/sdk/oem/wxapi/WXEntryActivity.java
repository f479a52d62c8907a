/*
 * Drives login, sharing and mini-program launches through the WeChat Open SDK, reporting each
 * outcome as a toast and a status on a shared static callback. The helpers set that callback and
 * send a request. When the result starts this activity, onCreate hands the intent to the SDK, and
 * onResp picks a status from the error code and response type, then finishes. The auth cancel and
 * deny results report only when a callback is set; mini-program results call the callback without
 * a check.
 */
package com.sdk.oem.wxapi;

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
	 * Static so the callers below can hand over the callback before WeChat restarts this activity;
	 * the latest caller replaces any earlier one, and it must be set before a result arrives, or
	 * the mini-program result branches throw a NullPointerException.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent decodes the launch intent with an SDK instance built from the app id
		// resource and dispatches it to onReq or onResp.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests started from the WeChat side are only logged; nothing is answered.
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);


	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Statuses sent are 1 for ERR_OK, 3 for user cancel and 2 for auth denied. Other error
		// codes fall through every case and only reach finish.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				//用户同意
				if (resp instanceof SendAuth.Resp) {
					// Only this branch guards against exceptions, so a missing callback is logged
					// here; the auth cancel and deny branches skip a missing callback.
					try {
						ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
						// The payload is the auth code, so a successful login yields back(1,
						// code).
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					// Mini-program launches send an empty payload; share results stop at the
					// toast.
					weChatCallback.back(1, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				//用户取消
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
					// With no callback registered, the cancel toast still shows and the result is
					// dropped.
					if (weChatCallback != null) {
						weChatCallback.back(3, "授权取消");
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				//用户拒绝
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
					if (weChatCallback != null) {
						weChatCallback.back(2, "拒绝授权");
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(2, "");
				}
				break;
		}
		// Every response ends here, so the activity closes after any result, including unmatched
		// codes.
		finish();
	}

	/**
	 * The callback is stored before the request goes out, so onResp can reach it; the app is
	 * registered first, and the scope asks for user info.
	 */
	public static void weChatBind(Context context, String APP_ID, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * Builds the same launch request as the public overload but sets no callback and uses type 0.
	 */
	private void launchMiniProgram(Context context, String APP_ID, String targetUserName, String targetPath) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = targetUserName; // 填小程序原始id
		req.path = targetPath;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * Asks for the release build of the mini-program at targetPath; the result arrives in onResp
	 * as status 1, 3 or 2 with an empty payload.
	 */
	public static void launchMiniProgram(Context context, String APP_ID, String targetUserName, String targetPath, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = targetUserName; // 填小程序原始id
		req.path = targetPath;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
