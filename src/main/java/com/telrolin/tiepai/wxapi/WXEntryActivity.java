/*
 * Handles WeChat open-SDK responses for login, sharing and other requests, and sends login and
 * launch requests. weChatBind or the static launchMiniProgram stores a callback in the static
 * weChatCallback and sends a request. WeChat then starts this activity, whose onCreate passes the
 * intent to the SDK, which calls onResp. onResp picks a toast and a callback code (1 success, 3
 * cancel, 2 denied) from the error code and response kind, then always finishes. A login result is
 * forwarded only when its state equals the one-time value that weChatBind kept in authState.
 */
package com.telrolin.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.security.SecureRandom;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static so the activity instance WeChat starts can reach the callback set by a static
	 * starter; each starter call replaces it, so only the latest caller hears back.
	 */
	public static WeChatCallback weChatCallback;
	/**
	 * Pending login state: weChatBind sets it and isExpectedState clears it on the next login
	 * success.
	 */
	private static String authState;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		iwxapi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(final BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(final BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="
				+ resp.errCode + ",resp.errStr=" + resp.errStr);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				// A mismatched state, or one arriving with no pending request, is only logged and
				// the callback is not called.
				if (isExpectedState(((SendAuth.Resp) resp).state)) {
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code="
								+ ((SendAuth.Resp) resp).code);
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
				}

			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			} else if (resp.getType() == 19) {
				// Type 19 responses report with an empty message; error codes outside these three
				// cases skip the switch and only finish.
				weChatCallback.back(1, "");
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
		}
		finish();
	}

	public static void weChatBind(Context context, String appId,WeChatCallback callback) {
		WXEntryActivity.weChatCallback = callback;
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
		iwxapi.registerApp(appId);
		// 发送授权登录信息
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// Stored before sendReq so the reply that comes back through onResp can be checked against
		// it.
		authState = newAuthState();
		req.state = authState;
		iwxapi.sendReq(req);
	}

	/**
	 * Turns 16 random bytes into 32 lowercase hex characters; %02x on a Byte adds 256 to
	 * negatives, so -1 prints as ff.
	 */
	private static String newAuthState() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Reads and clears authState in one step, so each state matches at most one response; a
	 * repeated reply with the same state then sees null and returns false.
	 */
	private static boolean isExpectedState(String state) {
		String expected = authState;
		authState = null;
		return expected != null && expected.equals(state);
	}

	private void launchMiniProgram(Context mContext, String appId,String userName,String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;
		// 正式版
		req.miniprogramType = 0;
		api.sendReq(req);
	}
	
	public static void launchMiniProgram(Context context,String appId,String userName,String path, WeChatCallback callback) {
		// Replaces the shared callback; unlike weChatBind it neither calls registerApp nor sets a
		// login state.
		WXEntryActivity.weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;
		// 正式版
		req.miniprogramType = 0;
		api.sendReq(req);
	}

}
