/*
 * Handles WeChat login, share and mini-program replies for the app. weChatBind and the public
 * launchMiniProgram store the caller's WeChatCallback in the static weChatCallback field and send
 * a request through the WeChat SDK. WeChat later starts this activity, whose onCreate passes the
 * launching intent to handleIntent, which calls onResp. onResp maps the reply's errCode and type
 * to a toast and a callback code (1 ok, 2 denied, 3 cancelled), then finishes. All requests share
 * the one static field, so only the most recent caller's callback receives a reply.
 */
package com.belneren.tiepai.wxapi;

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
	 * Set before a request is sent, and read later by a different instance that WeChat creates;
	 * each new request overwrites it.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from resources, and true turns on the SDK's signature check;
		// handleIntent reads the extras WeChat put on the intent and calls onReq or onResp here.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid), true);
		wxApi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr=" + resp.errStr);
		// Example: a login the user cancels arrives as SendAuth.Resp with ERR_USER_CANCEL, giving
		// the toast and back(3, ...). Any other errCode matches no case, so no toast or callback
		// runs and the activity just finishes.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
			if(resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
				weChatCallback.back(2, "拒绝授权");
			}else if(resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
			}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				weChatCallback.back(2, "");
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
			if(resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"授权取消");
				weChatCallback.back(3, "授权取消");
			}else if(resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享取消");
			}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				weChatCallback.back(3, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK://成功
			if(resp instanceof SendAuth.Resp) {
				// An exception here, including one thrown by the callback, is printed so that
				// finish() below still runs.
				try {
					ToastHelper.INSTANCE.shortToast(this,"授权成功");
					LogHelper.INSTANCE.i("data===","===onResp===code=" + ((SendAuth.Resp) resp).code);
					// Only this success path passes data: the authorization code from the reply.
					weChatCallback.back(1, ((SendAuth.Resp) resp).code);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享成功");
			}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				weChatCallback.back(1, "");
			}

			break;
		}
		// Runs for every reply, since this activity sets no layout and only relays results.
		finish();
	}


	public static void weChatBind(Context context, String appId, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId,true);
		api.registerApp(appId);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);

	}


	private void launchMiniProgram(Context context, String id, String userName, String path){
		IWXAPI api = WXAPIFactory.createWXAPI(context, id);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		/**
		 * 可选打开 开发版，体验版和正式版
		 */
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}


	/**
	 * Unlike the private overload, this one stores the callback, so the reply, matched by type in
	 * onResp, gets delivered; it always opens the release build.
	 */
	public static void launchMiniProgram(Context context, String id, String userName, String path, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, id);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}
}
