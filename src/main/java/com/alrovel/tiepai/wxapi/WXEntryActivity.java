/*
 * Handles the results of WeChat sign-in, sharing and mini-program launches. weChatBind or
 * launchMiniProgram stores the caller's WeChatCallback in a static field and sends a request
 * through the WeChat SDK. WeChat later starts this activity, and onCreate passes the intent to
 * handleIntent, which calls onResp. onResp maps the outcome to 1 (success), 2 (denied) or 3
 * (cancelled) for the callback and then finishes the activity. Sign-in requests carry a random
 * state, which onResp checks against the static authState and then clears.
 */
package com.alrovel.tiepai.wxapi;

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

import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static WeChatCallback weChatCallback;
	/**
	 * State of the single pending sign-in. A second weChatBind call overwrites it, and onResp
	 * clears it before comparing, so a state value can match at most one response.
	 */
	private static String authState;

	/**
	 * Returns 32 lowercase hex characters, two per random byte. For byte 0xA3 (-93), (b >> 4) &
	 * 0xF gives 10, so 'a', and b & 0xF gives 3, so '3'. The mask removes the sign bits that the
	 * arithmetic shift adds.
	 */
	private static String newAuthState() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No layout is set, because the activity only hands its launching intent to the SDK, which
		// calls onReq or onResp on this instance.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr="
				+ resp.errStr);
		// Share responses only show a toast. Sign-in responses and those of type 19 also report to
		// the stored callback.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				weChatCallback.back(2, "拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			} else if (resp.getType() == 19) {
				weChatCallback.back(2, "");
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				weChatCallback.back(3, "授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			} else if (resp.getType() == 19) {
				weChatCallback.back(3, "");

			}
			break;
		case 0:
			if (resp instanceof SendAuth.Resp) {
				String expectedState = authState;
				authState = null;
				// A success with no pending state, or with a different state, skips the callback,
				// though finish below still runs.
				if (expectedState == null || !expectedState.equals(((SendAuth.Resp) resp).state)) {
					LogHelper.INSTANCE.i("data===", "===onResp===" + "state mismatch");
					break;
				}
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
					weChatCallback.back(1, ((SendAuth.Resp) resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			} else if (resp.getType() == 19) {
				weChatCallback.back(1, "");

			}
			break;
		default:
			break;
		}
		// Runs for every errCode, including the ones the switch ignores.
		finish();
	}

	/**
	 * 微信授权
	 * 
	 * @param context
	 *            上下文
	 * @param appId
	 *            app的id
	 * @param wxcallback
	 *            授权回调
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback wxcallback) {
		// Stored before sending, so the callback is in place when the response reaches a new
		// instance of this activity.
		weChatCallback = wxcallback;
		final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		authState = newAuthState();
		req.state = authState;
		api.sendReq(req);
	}

	private void launchMiniProgram(Context context, String appId, String userName, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

	/**
	 * 打开小程序
	 */
	public static void launchMiniProgram(Context context, String appId, String userName, String path,
			WeChatCallback wxcallback) {
		// Stores the callback but, unlike weChatBind, neither registers the app id nor sets
		// authState.
		weChatCallback = wxcallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

}
