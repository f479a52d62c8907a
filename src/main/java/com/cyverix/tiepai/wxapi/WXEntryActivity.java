/*
 * Receives WeChat login, share and mini-program results and starts login and mini-program
 * requests. weChatBind and the public launchMiniProgram store a WeChatCallback in a static field
 * and send a request through the WeChat SDK. WeChat later starts this Activity, whose onCreate
 * passes the intent to the SDK, which calls onResp. onResp picks a branch by error code and
 * response kind and shows a toast. For login and mini-program outcomes it reports 1, 2 or 3 to the
 * stored callback, then finishes. Each new request replaces the previous callback.
 */
package com.cyverix.tiepai.wxapi;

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
	 * Static because the result arrives in a fresh Activity instance started by WeChat, so the
	 * caller's callback must outlive the instance that sent the request.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(this.getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Only the success, denied and cancel codes are handled; any other code skips every branch
		// and reaches finish with no toast and no callback.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// On success a login passes 1 and the authorization code, a share only shows a
				// toast, and a mini-program launch passes 1 and an empty string.
				if (resp instanceof SendAuth.Resp) {
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						String code = ((SendAuth.Resp) resp).code;
						LogHelper.INSTANCE.i("data===", "===onResp===code received");
						// The catch covers only this branch, so a null callback is swallowed here
						// but throws in the successful mini-program branch below.
						weChatCallback.back(1, code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(1, "");
				}
				break;
			// Denied reports 2 and cancel reports 3; the message is the toast text for login and
			// an empty string for mini-program results.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					if (weChatCallback != null) weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(3, "");
				}
				break;
		}
		finish();
	}


	/**
	 * After the app id is registered and the userinfo-scope request is sent, the result comes back
	 * later through onResp as a SendAuth.Resp.
	 */
	public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback2) {
		weChatCallback = weChatCallback2;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
		api.registerApp(appID);

		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	private void launchMiniProgram(Context context, String appId, String userName, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path; //拉起的小程序的路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	//启动小程序.
	public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback2) {
		// Stored before sending so that the COMMAND_LAUNCH_WX_MINIPROGRAM result handled in onResp
		// reports to this caller.
		weChatCallback = weChatCallback2;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;                           //拉起的小程序的路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
