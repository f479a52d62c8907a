/*
 * Handles WeChat login and mini-program launches: static methods send the requests, and this
 * activity receives the replies. weChatBind and the public launchMiniProgram save the caller's
 * callback in a static field, then send through the WeChat SDK. When WeChat returns, onCreate
 * gives the intent to the SDK, which invokes onReq or onResp. onResp matches the error code and
 * response type to a toast and a callback code, then closes the activity whatever the outcome.
 * Only the most recently stored callback is ever notified.
 */
package com.yb2020.mrys.wxapi;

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
	 * Holds the callback from the latest weChatBind or launchMiniProgram call. Each call
	 * overwrites it and onResp reads it.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IWXAPI api = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid), true);
		// The SDK parses the intent here and calls back into onReq or onResp, and onResp finishes
		// the activity.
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
			// On success a login reply's authorization code is handed to the callback as its
			// message.
			if (resp instanceof SendAuth.Resp) {
				// An exception from the toast, the log or the callback is printed here, so control
				// still reaches break and finish().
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
				weChatCallback.back(1,"");
			}

			break;

		// On cancel, login reports 3 with the cancel text and a mini-program reports 3 with an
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

		// A denial mirrors the cancel case using code 2.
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
			default:
				break;
		}
		// Runs after every branch, including unmatched error codes, so the activity never lingers.
		finish();
	}

	/**
	 * The callback is saved before sending so that the login reply reaches it. The scope requests
	 * user info, and state is a fixed string sent with the request.
	 */
	public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
		//将该app注册到微信
		api.registerApp(wxAppId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";

		api.sendReq(req);
	}
	/**
	 * Same request as the public overload, except that the stored callback is left untouched.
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
	 * Saves the callback and sends the launch. No registerApp call is made here, unlike in
	 * weChatBind.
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
