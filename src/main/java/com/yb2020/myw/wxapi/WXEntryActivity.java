/*
 * Runs WeChat login and mini-program launches, and receives their results when WeChat opens this
 * activity. weChatBind stores a callback and a fresh random state in static fields and then sends
 * an auth request. The static launchMiniProgram stores a callback and then sends a launch request.
 * onCreate hands the incoming intent to the SDK, which calls onResp. onResp maps the response type
 * and error code to toasts and to callback codes 1, 2 or 3, accepts a login code only when its
 * state matches the stored one, and then finishes.
 */
package com.yb2020.myw.wxapi;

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

import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set by weChatBind and the static launchMiniProgram before each request, and read in onResp;
	 * a later call replaces the earlier callback, so only the latest request is reported.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * Expected state of the pending login: written by weChatBind, compared in onResp, and cleared
	 * after the first matching success so that a repeated response carrying the same state is
	 * dropped.
	 */
	private static String authState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK reads the WeChat result from the launching intent and calls onResp on this
		// activity.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogHelper.INSTANCE.i("data===","===onReq===req:" + baseReq);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
		// Callback codes: 1 success, 2 denied, 3 cancelled. Share responses only show a toast, and
		// any other error code goes straight to finish without a callback.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (baseResp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
				weChatCallback.back(2, "拒绝授权");
			} else if (baseResp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
			}else if(baseResp.getType() ==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				weChatCallback.back(2, "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (baseResp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
				weChatCallback.back(3, "授权取消");
			} else if (baseResp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
			}else if(baseResp.getType() ==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				weChatCallback.back(3, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (baseResp instanceof SendAuth.Resp) {
				String expectedState = authState;
				// A success whose state is missing or differs from the stored value leaves the
				// switch without a callback; for example, with no login pending authState is null
				// and any code is discarded.
				if (expectedState == null || !expectedState.equals(((SendAuth.Resp) baseResp).state)) {
					break;
				}
				// Cleared before the callback, so the same state matches at most once.
				authState = null;
				try {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
					LogHelper.INSTANCE.i("data===","===onResp===code received");
					// The callback receives the temporary authorization code; an exception it
					// throws is printed and execution continues to finish().
					weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (baseResp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
			}else if(baseResp.getType() ==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				weChatCallback.back(1, "");
			}
			break;
		}
		// Reached after every switch branch, including ignored error codes and rejected states, so
		// this activity, which sets no layout, does not stay open.
		finish();
	}

	public static void weChatBind(Context context, String WE_CHAT_APP_ID, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		// registerApp runs before sendReq, and the state is stored before sending so that onResp
		// has a value to compare against.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WE_CHAT_APP_ID, true);
		api.registerApp(WE_CHAT_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		authState = newAuthState();
		req.state = authState;
		api.sendReq(req);
	}

	/**
	 * Returns 32 lowercase hex characters built from 16 random bytes; masking with 0xff turns a
	 * byte of -1 into 255, so it prints as "ff" rather than a sign-extended value.
	 */
	private static String newAuthState() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 调起微信小程序
	 */
	private void launchMiniProgram(Context context, String WE_CHAT_APP_ID, String MINI_PROGRAM_USER_NAME,String MINI_PROGRAM_PATH) {
		// Sends a launch request without storing a callback, so the result reaches onResp with
		// whichever weChatCallback was set last.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WE_CHAT_APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = MINI_PROGRAM_USER_NAME;
		req.path = MINI_PROGRAM_PATH;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2
		api.sendReq(req);
	}

	public static void launchMiniProgram(Context context, String WE_CHAT_APP_ID, String MINI_PROGRAM_USER_NAME,String MINI_PROGRAM_PATH, WeChatCallback weChatCallback){
		// Storing the callback first lets onResp report the launch result as 1, 2 or 3 with an
		// empty message.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, WE_CHAT_APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = MINI_PROGRAM_USER_NAME;
		req.path = MINI_PROGRAM_PATH;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2
		api.sendReq(req);
	}
}
