/*
 * Handles WeChat's replies to login, share and mini-program requests, reporting them through
 * toasts and the static weChatCallback. weChatBind and the static launchMiniProgram save the
 * caller's callback, then send a request through a fresh IWXAPI. When WeChat starts this activity,
 * onCreate gives the launch intent to handleIntent, which invokes onReq or onResp. onResp maps
 * denied, OK and cancel replies to result codes 2, 1 and 3, then finishes the activity.
 */
package com.selteza.oem.wxapi;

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
	 * Set by weChatBind and the static launchMiniProgram; onResp skips the callback when it is
	 * null.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id here comes from the wx_appid string resource, whereas the request methods
		// take it as a parameter.
		IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode + ",resp.errStr="+resp.errStr);

		// Any error code outside these three cases gets no toast and no callback, yet finish below
		// still runs.
		switch (resp.errCode) {
		//TODO 回包具体的错误类型判断需要和分享回包类型区分
		case BaseResp.ErrCode.ERR_AUTH_DENIED: // 授权失败
			// Auth replies are checked before share replies, so only replies of neither class
			// reach the getType test. Share replies never reach the callback.
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			}else if(resp.getType() == 19){ // 小程序回包
				if (weChatCallback != null) weChatCallback.back(2, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK: // 授权成功
			if (resp instanceof SendAuth.Resp) {
				// An exception from the toast, the log or the callback is printed and swallowed,
				// so finish still runs.
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					// The authorization code is handed to the callback with result 1. Mini-program
					// success sends 1 with an empty string, after a null check.
					String code = ((SendAuth.Resp) resp).code;
					LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
					weChatCallback.back(1, code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			}else if(resp.getType() == 19){ // 小程序回包
				if (weChatCallback != null) weChatCallback.back(1, "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消授权
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			}else if(resp.getType() == 19){ // 小程序回包
				if (weChatCallback != null) weChatCallback.back(3, "");
			}
			break;
		}

		this.finish();
	}

	/**
	 * Saves the callback before sending so that onResp can find it when WeChat replies. Any later
	 * bind or mini-program launch replaces it. The state string is constant and onResp does not
	 * read it.
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
		msgApi.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		msgApi.sendReq(req);
	}

	/**
	 * 启动到小程序
	 *
	 */
	private void launchMiniProgram(Context context, String appId, String gh_id, String path) {

		// Unlike the static overload, this one does not touch weChatCallback, does not call
		// registerApp and passes no third argument to createWXAPI.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = gh_id; // 填小程序原始id
		req.path = path;          //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}


	/**
	 * 启动到小程序
	 *
	 */
	public static void launchMiniProgram(Context context, String appId, String gh_id, String path,WeChatCallback weChatCallback) {
		// Overwrites any callback left by weChatBind; the reply comes back through onResp as
		// result 1, 2 or 3 with an empty string.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = gh_id; // 填小程序原始id
		req.path = path;          //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
