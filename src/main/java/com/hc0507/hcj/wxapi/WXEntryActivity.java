/*
 * Bridges the app and the WeChat SDK for login and mini-program launches. A static entry point
 * stores a WeChatCallback and sends a request to WeChat; WeChat later starts this activity, whose
 * onCreate hands the intent to the SDK so the result arrives in onResp. onResp shows a toast, maps
 * the result to a status code for the stored callback, and closes the activity. The static
 * callback is the only link between the caller and the later activity instance, so it must be set
 * before the request is sent.
 */
package com.hc0507.hcj.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Shared across instances: the last weChatBind or launchMiniProgram call wins, and onResp uses
	 * it unchecked for successful login and mini-program results.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from resources, not from the id the caller passed to weChatBind, and
		// true is passed as the check flag.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		// Routes the launching intent to onReq or onResp on this instance; onResp always ends in
		// finish, so the activity closes after one result.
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
		// Callback status codes are 1 for success, 3 for user cancel and 2 for denial. Any other
		// errCode matches no case, so no callback is made and the activity only finishes.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===", "===onResp===code received");
					// On success the login code from SendAuth.Resp goes to the callback;
					// exceptions thrown here, including from the callback, are printed and
					// swallowed so finish still runs.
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
		case BaseResp.ErrCode.ERR_USER_CANCEL:

			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				if (weChatCallback != null) {
					weChatCallback.back(3, "授权取消");
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			} else if (resp.getType() == 19) {
				if (weChatCallback != null) {
					weChatCallback.back(3, "");
				}
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				if (weChatCallback != null) {
					weChatCallback.back(2, "拒绝授权");
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			} else if (resp.getType() == 19) {
				if (weChatCallback != null) {
					weChatCallback.back(2, "");
				}
			}
			break;
		}
		finish();
	}

	// 登录
	public static void weChatBind(Context ctx, String appId, WeChatCallback callback) {
		// Stored before sendReq because the result arrives later in a separate activity instance
		// that reads this static field.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, true);
		api.registerApp(appId);
		final SendAuth.Req req = new SendAuth.Req();
		// Asks for the snsapi_userinfo scope; the fixed state value is sent with the request but
		// onResp does not compare it.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	private void launchMiniProgram(Context ctx, String appId, String userName, String path) {
		// Unlike the public overload, this leaves the stored callback unchanged, so its result
		// goes to whatever callback an earlier call stored.
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		// Targets the released mini program build.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

	// 跳小程序
	public static void launchMiniProgram(Context ctx, String appId, String userName, String path, WeChatCallback callback) {
		// Replaces any pending login callback. Unlike weChatBind, createWXAPI is called without
		// the check flag and registerApp is not called.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}
}
