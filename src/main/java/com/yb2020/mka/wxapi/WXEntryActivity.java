/*
 * Starts WeChat login and mini-program launches and receives their results, passing each outcome
 * to one static callback. weChatBind and the public launchMiniProgram store the caller's callback
 * and send a request through the WeChat SDK. WeChat later opens this activity, and onCreate hands
 * the intent to the SDK, which calls onReq or onResp. onResp turns the response's error code and
 * type into a toast and a callback code, then finishes the activity. Because the callback is a
 * single static field, a second request sent before the first is answered takes over the first
 * one's result.
 */
package com.yb2020.mka.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Shared by every request; each new request replaces it, so only the most recent caller is
	 * notified. It is never cleared and may still be null when a response arrives.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent reads the incoming intent and dispatches it to onReq or onResp on this
		// activity, and onResp is where the activity is closed.
		IWXAPI api = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===","===onReq"+"===req:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===onResp"+"===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// callback codes: 1 = success, 2 = denied, 3 = cancelled
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// A login response carries an authorization code, and on success that code becomes the
			// callback's message, as in back(1, code).
			if (resp instanceof SendAuth.Resp) {
				// Any exception from the toast, the log or the callback is only printed, so the
				// case still breaks and finish() runs.
				try {
					ToastHelper.INSTANCE.shortToast(this,"授权成功");
					LogHelper.INSTANCE.i("data===","===onResp"+"===code="+((SendAuth.Resp) resp).code);
					weChatCallback.back(1, ((SendAuth.Resp) resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享成功");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				// A null callback is skipped so finish() still runs.
				if (weChatCallback != null) weChatCallback.back(1,"");
			}

			break;

		// On cancel, a login passes 3 with the cancel text and a mini-program passes 3 with an
		// empty string, while a share only shows a toast.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"授权取消");
				if (weChatCallback != null) weChatCallback.back(3,"授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享取消");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) weChatCallback.back(3,"");
			}
			break;

		// A denial follows the same pattern with code 2.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
				if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) weChatCallback.back(2,"");
			}
			break;
			// Any other error code gives no toast and no callback, and the activity still closes.
			default:
				break;
		}
		// Finishing after every response means this activity, which sets no layout of its own,
		// never stays on screen.
		finish();
	}

	/**
	 * The callback is stored before the request is sent so that the login response reaches it.
	 */
	public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
		//将该app注册到微信
		api.registerApp(wxAppId);
		SendAuth.Req req = new SendAuth.Req();
		// The scope requests user-info access, and state is a fixed string sent with the request.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";

		api.sendReq(req);
	}
	/**
	 * Builds the same mini-program request as the public overload but leaves weChatCallback as it
	 * was, so any result goes to whichever callback is already stored.
	 */
	private void launchMiniProgram(Context context,String appId,String userName,String path){
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
		launchMiniProgramReq.userName = userName;  //填小程序原始id
		launchMiniProgramReq.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		// 0 is the SDK's release-version type.
		launchMiniProgramReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
		api.sendReq(launchMiniProgramReq);
	}
	/**
	 * Stores the callback and sends the launch request. onResp recognises the reply by
	 * COMMAND_LAUNCH_WX_MINIPROGRAM and calls back 1, 2 or 3 with an empty message. Unlike
	 * weChatBind, this method does not call registerApp.
	 */
	public static void launchMiniProgram(Context context,String appId,String userName,String path,WeChatCallback callback){
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
		launchMiniProgramReq.userName = userName;  //填小程序原始id
		launchMiniProgramReq.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		launchMiniProgramReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
		api.sendReq(launchMiniProgramReq);
	}
}
