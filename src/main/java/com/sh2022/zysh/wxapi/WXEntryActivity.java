/*
 * Starts WeChat login and mini-program launches through the WeChat open SDK, and receives WeChat's
 * replies to them. The static weChatBind and launchMiniProgram methods store the caller's
 * WeChatCallback in a static field and then send the request. WeChat later opens this activity;
 * onCreate hands the intent to the SDK, and onResp turns the error code and response kind into a
 * toast and a callback code (1 ok, 2 denied, 3 cancelled) before finishing. A callback must be
 * stored before a login or type-19 response arrives, because onResp calls it directly.
 */
package com.sh2022.zysh.wxapi;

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
	 * This field is shared by the static starters and whichever activity instance WeChat opens.
	 * Each new request overwrites it, so only the latest caller hears the reply.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the app id from the wx_appid string resource rather than from the caller's
		// argument; the true flag asks the SDK to check the app signature.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		// Parses the launching intent and calls onReq or onResp on this instance with the decoded
		// request or response.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// Only the denied, cancelled and success codes are handled. Any other code goes straight
		// to finish() with no toast and no callback.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:{
				if(resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
					weChatCallback.back(2,"拒绝授权");
				} else if (resp instanceof  SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
				} else if (resp.getType()==19) {
					// Responses of type 19 get the denied code with an empty message and no toast.
					weChatCallback.back(2,"");
				}
				break;
			}
			// Example: the user backs out of the login screen, so WeChat returns a SendAuth.Resp
			// with ERR_USER_CANCEL. The user sees the cancel toast and the callback gets back(3,
			// ...).
			case BaseResp.ErrCode.ERR_USER_CANCEL:{
				if(resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"授权取消");
					weChatCallback.back(3,"授权取消");
				} else if (resp instanceof  SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"分享取消");
				} else  if (resp.getType()==19) {
					weChatCallback.back(3,"");
				}
				break;
			}
			case BaseResp.ErrCode.ERR_OK:{
				if(resp instanceof SendAuth.Resp) {
					// Exceptions from the toast or the callback are caught and printed, so
					// finish() still runs.
					try {
						ToastHelper.INSTANCE.shortToast(this,"授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code received");
						// Passes the one-time authorization code from the login response; the log
						// line above leaves the code itself out.
						weChatCallback.back(1,((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof  SendMessageToWX.Resp) {
					// Share results only show a toast; no branch sends them to the callback.
					ToastHelper.INSTANCE.shortToast(this,"分享成功");
				} else if(resp.getType()==19){
					weChatCallback.back(1,"");
				}
				break;
			}
		}
		// Closes the activity after the response is handled, since it sets no layout and exists
		// only to receive the result.
		finish();
	}

	/******************************          微信授权登录       ********************************/
	/** 微信授权登录 ，appid 和 callback在此类中统一管理*/
	public static void weChatBind(Context context, final String appId, WeChatCallback callback){
		// Stored before sendReq so the callback is in place when WeChat replies.
		weChatCallback = callback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
		// Registers the app id with WeChat before the request is sent.
		wxApi.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user-info scope; state is a fixed value that WeChat hands back with the
		// response.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		wxApi.sendReq(req);
	}

	/*****************************                跳转到微信小程序                ************************************/
	///** 跳转到微信小程序 ，appid 和 originalId     callback在此类中统一管理*/
	private void launchMiniProgram(Context context, String appId, String originalId, String path) {
		// Builds the same release-build request as the public overload, but it neither stores a
		// callback nor registers the app id.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req ();
		req.userName = originalId; // 填小程序原始id
		req.path =path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		wxApi.sendReq(req);
	}

	public static void launchMiniProgram(Context context,final String appId, String originalId, String path, WeChatCallback callback) {
		weChatCallback = callback;
		// Uses the two-argument factory and sends without registerApp, unlike weChatBind.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req ();
		req.userName = originalId; // 填小程序原始id
		req.path =path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		wxApi.sendReq(req);
	}
	/*****************************                跳转到微信小程序                ************************************/

}
