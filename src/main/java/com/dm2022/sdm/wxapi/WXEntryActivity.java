/*
 * Receives WeChat's replies to the sign-in, share and mini-program requests sent from this class
 * and reports them to the caller. The static senders store a WeChatCallback and, for sign-in, a
 * random state in static fields before calling sendReq. When WeChat returns, onCreate feeds the
 * intent to the SDK, and onResp turns the outcome into 1, 2 or 3 for the callback, shows a toast
 * for sign-in and share results, and finishes. The state stored at send time must equal the state
 * in the reply, or the sign-in code is discarded.
 */
package com.dm2022.sdm.wxapi;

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
	 * Set by weChatBind and cleared by onResp before the comparison, so each generated state is
	 * accepted at most once, and only the latest request's state is ever expected.
	 */
	private static String authState;

	/**
	 * Produces a 32-character lowercase hex string from 16 SecureRandom bytes. For byte 0x0F, the
	 * high nibble gives '0' and the low nibble gives 'f'. The & 0xF mask discards the sign bits
	 * that >> copies in for negative bytes.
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
		// The SDK parses the launching intent and calls onReq or onResp on this activity, which
		// has no layout of its own.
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
		// Only sign-in replies and replies of type 19 reach the callback. Share replies produce a
		// toast only.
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
				// With no pending state or a different one, the reply is logged and the callback
				// is not called, though the activity still finishes.
				if (expectedState == null || !expectedState.equals(((SendAuth.Resp) resp).state)) {
					LogHelper.INSTANCE.i("data===", "===onResp===" + "state mismatch");
					break;
				}
				// Any exception thrown while showing the toast or calling the callback is printed
				// and swallowed, so finish still runs.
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
		// Every reply, including an errCode the switch does not list, ends by closing this
		// activity.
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
		// Assigned before sendReq so the callback is set when WeChat's reply starts a fresh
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
		req.userName = userName; // 填小程序原始id
		req.path = path; // 拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
		api.sendReq(req);
	}

	/**
	 * 打开小程序
	 */
	public static void launchMiniProgram(Context context, String appId, String userName, String path,
										 WeChatCallback wxcallback) {
		// Only the callback is stored. The app id is not registered and no authState is created
		// here.
		weChatCallback = wxcallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path; // 拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
		api.sendReq(req);
	}

}
