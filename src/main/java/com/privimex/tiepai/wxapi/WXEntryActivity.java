/*
 * Receives WeChat OpenSDK results for login authorization, message sharing and mini-program
 * launches, and starts login and mini-program requests. The static starters store the caller's
 * WeChatCallback in the shared static field, then send a request through an IWXAPI. The result
 * comes back in this activity's launch intent, which onCreate passes to handleIntent so that
 * onResp runs. onResp turns the outcome into code 1, 2 or 3 for the callback, shows a toast, and
 * closes the activity. Because the callback is one static field, a second request started before
 * the first returns replaces the first caller's callback.
 */
package com.privimex.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Set by weChatBind and the public launchMiniProgram before each request, and read by onResp
	 * on whichever instance receives the result.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id from resources; the IWXAPI built here only dispatches the incoming intent to
		// this handler.
		String wx_APP_ID = getString(R.string.wx_appid);
		IWXAPI api = WXAPIFactory.createWXAPI(this, wx_APP_ID, true);
		api.handleIntent(getIntent(),this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// Any error code other than these three matches no case, so the callback is not called but
		// the activity still finishes.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(resp instanceof SendAuth.Resp){
				// An exception thrown while toasting or calling the callback is printed rather
				// than propagated, so finish() below still runs.
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
					// Code 1 means success; the second argument is the authorization code from the
					// auth response.
					weChatCallback.back(1,((SendAuth.Resp) resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(resp instanceof SendMessageToWX.Resp){
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			}else if (resp.getType() == 19) { // mini program launch
				// The launch branch reports success with an empty string, since no code comes
				// back.
				weChatCallback.back(1,"");
			}
			break;
		// Cancellation maps to code 3; share results only toast and never reach the callback.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(resp instanceof SendAuth.Resp){
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				weChatCallback.back(3,"授权取消");
			}else if(resp instanceof SendMessageToWX.Resp){
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			} else if (resp.getType() == 19) {
				weChatCallback.back(3,"");
			}
			break;
		// Denial maps to code 2.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if(resp instanceof SendAuth.Resp){
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				weChatCallback.back(2,"拒绝授权");
			}else if(resp instanceof SendMessageToWX.Resp){
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			}else if (resp.getType() == 19) {
				weChatCallback.back(2,"");
			}
			break;
		}
		// Runs for every response, so the activity never stays on screen.
		finish();
	}
	
	/**
	 * Stores the callback first so that onResp can report to it, registers the app id, then sends
	 * a login request with the userinfo scope.
	 */
	public static void weChatBind(final Context context, String appId, final WeChatCallback wxCallback){
		weChatCallback = wxCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state string travels with the request.
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * Builds the same release-type launch request as the public overload, but leaves the callback
	 * field unchanged.
	 */
	private void launchMiniProgram(Context context, String appId, String originId, String path){
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originId; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 跳转微信小程序
	 */
	public static void launchMiniProgram(Context context, String appId, String originId, String path, final WeChatCallback wxCallback){
		// Assigned before sendReq so the response path sees this caller's callback.
		weChatCallback = wxCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originId; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

}
