/*
 * Handles WeChat Open SDK results for login authorization, message sharing and mini-program
 * launches, and sends the login and launch requests. weChatBind and the public launchMiniProgram
 * store the caller's callback in a static field and then send the request. When WeChat returns,
 * this activity is started, onCreate passes the intent to the SDK, and the SDK calls onResp.
 * onResp maps the error code and response type to a toast and a callback status, then closes the
 * activity. A later request replaces the stored callback.
 */
package com.valsazo.tp.wxapi;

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
	 * 微信请求回调
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from the wx_appid resource, and true turns on the SDK's signature
		// check. handleIntent calls onReq or onResp on this object.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
        // Requests that come from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Callback status codes are 1 for success, 3 for cancel and 2 for authorization denied.
		// Any other error code falls through to finish() without a toast or callback.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if(resp instanceof SendAuth.Resp){
					// Any exception from the toast or the callback is printed and dropped, so the
					// activity still closes.
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						// On login success, the message argument carries the authorization code
						// from SendAuth.Resp.
						String code = ((SendAuth.Resp) resp).code;
						LogHelper.INSTANCE.i("data===", "===onResp===code received");
						weChatCallback.back(1,code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (resp instanceof SendMessageToWX.Resp) {
					// Share results produce only a toast and never reach the callback.
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(1,"");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(resp instanceof SendAuth.Resp){
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					// On cancel and denial the callback is skipped when none is stored, but the
					// toast still appears.
					if (weChatCallback != null) weChatCallback.back(3,"授权取消");
				}
				else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(3,"");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if(resp instanceof SendAuth.Resp){
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
				}
				else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(2,"");
				}
				break;
		}
		// Runs after every case, including unmatched codes, so the activity never stays open after
		// a response.
		finish();
	}

	/**
	 * 微信登录
	 */
	public static void weChatBind(Context context, String weChat_app_id,WeChatCallback wCallback){
		// Set before sendReq so the callback is ready when WeChat answers.
		weChatCallback = wCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, weChat_app_id,true);
		api.registerApp(weChat_app_id);
		SendAuth.Req req = new SendAuth.Req();
		// The scope asks for the user's profile. The state value is sent but not checked in
		// onResp.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * 打开微信小程序
	 */
	private void launchMiniProgram(Context context, String weChat_app_id, String weChat_mini_program_id, String weChat_mini_program_path) {
		// Builds the same launch request as the public overload but does not touch weChatCallback,
		// so any result goes to the previously stored callback.
		IWXAPI api = WXAPIFactory.createWXAPI(context, weChat_app_id);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = weChat_mini_program_id;
		req.path = weChat_mini_program_path;
		// Targets the release build of the mini program.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

	/**
	 * 打开微信小程序
	 */
	public static void launchMiniProgram(Context context, String weChat_app_id, String weChat_mini_program_id, String weChat_mini_program_path, WeChatCallback wCallback) {
		weChatCallback = wCallback;
		// Created without registerApp and without the signature-check flag.
		IWXAPI api = WXAPIFactory.createWXAPI(context, weChat_app_id);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = weChat_mini_program_id;
		req.path = weChat_mini_program_path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

}
