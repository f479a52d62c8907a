/*
 * Starts WeChat login and mini program launch requests, and turns WeChat's replies to them, and to
 * shares, into toasts and callback results. weChatBind or the static launchMiniProgram first
 * stores the caller's callback in the static field, then sends the request through the WeChat SDK.
 * When WeChat returns, this activity is created and onCreate hands its intent to the SDK, which
 * reports the reply to onResp. onResp picks a branch by error code and reply type, calls the
 * stored callback with 1 for success, 2 for denial or 3 for cancellation, and then closes the
 * activity.
 */
package com.alleto.tp.wxapi;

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
	 * Static and shared by every request: the last weChatBind or launchMiniProgram call wins, and
	 * it stays null if neither ran, so a successful mini program reply then throws here.
	 */
	public static WeChatCallback weChatCallback;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		IWXAPI api =WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);

		// The SDK reads the reply out of the launching intent and passes it to onResp or onReq on
		// this activity.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are only logged, never acted on.
		LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// Only the denied, cancelled and OK codes are handled; any other errCode gets no toast and
		// no callback but still reaches finish().
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:{//用户拒绝授权
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				}else if(resp.getType()==19){// 小程序启动返回
					if (weChatCallback != null) weChatCallback.back(2, "");
				}
				break;
			} case BaseResp.ErrCode.ERR_USER_CANCEL:{//用户取消
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			}else if(resp.getType()==19){// 小程序启动返回
				if (weChatCallback != null) weChatCallback.back(3, "");

			}
			break;
			} case BaseResp.ErrCode.ERR_OK:{//用户同意
				if (resp instanceof SendAuth.Resp) {//微信登录

					// The try stops an exception from the callback, including one from a null
					// callback, from escaping onResp, so finish() still runs.
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===","===onResp===code received");
						weChatCallback.back(1, ((SendAuth.Resp)resp).code);
					}catch (Exception e){
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {//微信分享
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				}else if(resp.getType()==19){// 小程序启动返回
					weChatCallback.back(1, "");

				}

				break;
			}
		}
		// Finishes after every reply, matched or not, so the activity never stays on screen.
		finish();
	}


	/**
	 * 微信绑定
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback){
		// The callback has to be stored before sendReq, because the reply comes back to a new
		// activity instance that can only reach it through this static field.
		WXEntryActivity.weChatCallback=weChatCallback;
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId,true);
		mIWXAPI.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user-info scope; on success onResp passes the returned authorization code
		// to the callback with code 1.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		mIWXAPI.sendReq(req);
	}




	/**
	 * Sends the same launch request as the static overload but leaves weChatCallback as it was.
	 */
	private void launchMiniProgram(Context context, String appId, String userName, String path){
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}


	/**
	 * 启动小程序
	 */
	public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback){
		WXEntryActivity.weChatCallback=weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}



}
