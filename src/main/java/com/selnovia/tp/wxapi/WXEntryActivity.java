/*
 * Receives WeChat's answers to login, share and other requests, and starts login and mini-program
 * requests itself. weChatBind and the static launchMiniProgram first store the caller's callback
 * in the shared static field, then send the request through the WeChat SDK. On return, onCreate
 * gives the intent to the SDK, which calls onResp. That method maps the reply's code and kind to a
 * toast and a callback status (1 success, 2 denied, 3 cancelled), then closes the screen.
 */
package com.selnovia.tp.wxapi;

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

/**
 * Receives WeChat's replies to login, share and mini-program requests. Every outcome is passed to
 * the static weChatCallback, so it must be set before the reply arrives; only the cancel and deny
 * branches check it for null.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Overwritten by every request sent from this class, so only the most recent caller hears the
	 * outcome.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent parses WeChat's reply from the launching intent and calls onReq or onResp
		// on this activity.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		wxapi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		
		// Any code other than OK, user cancel or auth denied falls through the switch to finish()
		// with no toast and no callback.
		switch (resp.errCode) {
		// SendAuth.Resp hands the login code on with status 1. A null callback here is caught and
		// only logged.
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				try {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
					LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
					weChatCallback.back(1, ((SendAuth.Resp) resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
			} else {
				// Replies that are neither login nor share report status 1 only when their type is
				// 19.
				if (resp.getType() == 19) {
					weChatCallback.back(1,"");
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
				// Example: a cancelled login yields back(3, "授权取消"), while a cancelled share shows
				// only its toast.
				if (weChatCallback != null) weChatCallback.back(3,"授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
			} else {
				if (resp.getType() == 19 && weChatCallback != null) {
					weChatCallback.back(3,"");
				}
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
				// Denied login passes status 2 with the same text as its toast.
				if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
			} else {
				if (resp.getType() == 19 && weChatCallback != null) {
					weChatCallback.back(2,"");
				}
			}
			break;
		}
		// Reached after every case, so the activity closes once the reply is handled.
		finish();
	}

	/**
	 * Stores the callback before sending so that the later reply can reach it. The request asks
	 * for the snsapi_userinfo scope with a fixed state string, and a successful login delivers the
	 * code with status 1.
	 */
	public static void weChatBind(Context mContext, String appid, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, appid, true);
		wxapi.registerApp(appid);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		wxapi.sendReq(req);
	}

	/**
	 *
	 * 跳转小程序
	 */
	private void launchMiniProgram(Context mContext, String appid, String orginId, String miniProgramPath) {
		// Builds the same request as the static overload without touching weChatCallback, so any
		// reply is reported to the callback stored last.
		IWXAPI wxapi =  WXAPIFactory.createWXAPI(mContext, appid);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = orginId; // 填小程序原始id
		req.path = miniProgramPath;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		wxapi.sendReq(req);
	}

	/**
	 *
	 * 跳转小程序
	 */
	public static void launchMiniProgram(Context mContext, String appid, String orginId, String miniProgramPath, WeChatCallback callback) {
		// Setting the callback first makes this caller the receiver of the next reply handled in
		// onResp.
		weChatCallback = callback;
		IWXAPI wxapi =  WXAPIFactory.createWXAPI(mContext, appid);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = orginId; // 填小程序原始id
		req.path = miniProgramPath;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		wxapi.sendReq(req);
	}

}
