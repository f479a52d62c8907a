/*
 * Runs WeChat login and mini-program launches, and passes their results to a callback the caller
 * supplies. A caller starts a flow with weChatBind or the public launchMiniProgram. Each stores
 * the callback in a static field and sends the request through the WeChat SDK. WeChat later opens
 * this activity, and onCreate hands the intent to the SDK, which calls onResp on it. The static
 * fields are the only link between the starting call and the responding instance, so a start
 * method must run before a response arrives.
 */
package com.yb2020.hxf.wxapi;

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

import java.math.BigInteger;
import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


	/**
	 * Set by the static starters and read by the activity instance that WeChat opens. Each start
	 * call replaces it, so only the most recent caller receives the next result.
	 */
	public static WeChatCallback weChatCallback;//回调用于接收微信的数据

	/**
	 * Random state of the login request in flight. It is null until weChatBind runs, and again
	 * after one matching login response has been accepted.
	 */
	private static String authState;//本次授权请求携带的state

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i( "data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i( "data===", "===onResp===resp.errCode=" + resp.errCode+",resp.errStr="+resp.errStr);
		// onResp reports outcomes as 1 for success, 2 for denied and 3 for cancelled. Error codes
		// other than these three fall out of the switch with no callback and go straight to
		// finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {//区别授权、分享还是小程序回调
				// A login result whose state differs from the one sent, or that arrives when none
				// is pending, gets no toast or callback, but the activity still finishes.
				if (!matchesAuthState(((SendAuth.Resp) resp).state)) {
					break;
				}
				try {
					ToastHelper.INSTANCE.shortToast(this,"授权成功");
					LogHelper.INSTANCE.i( "data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
					weChatCallback.back(1,((SendAuth.Resp) resp).code);//授权成功
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				// Share results only show a toast and never reach the callback.
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			}else {//小程序回调
				if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(1,"");
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {//区别授权、分享还是小程序回调
				ToastHelper.INSTANCE.shortToast(this,"授权取消");
				weChatCallback.back(3,"授权取消");//授权取消
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			} else {
				if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(3,"");
				}
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {//区别授权、分享还是小程序回调
				ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
				weChatCallback.back(2,"拒绝授权");//已拒绝授权
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			}else {
				if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(2,"");
				}
			}
			break;
		}

		finish();
	}

	/**
	 * 得到code
	 * @param context
	 * @param appId
	 * @param weChatCallback
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		//应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
		req.scope = "snsapi_userinfo" ;
		//用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击），建议第三方带上该参数，可设置为简单的随机数加session进行校验
		authState = new BigInteger(130, new SecureRandom()).toString(32);
		// The state is a random value in [0, 2^130) written in base 32, so it has at most 26
		// digits, one per 5 bits. The same string is kept in authState for the check in onResp.
		req.state = authState;
		api.sendReq(req);

	}

	/**
	 * Accepts a given state once: it returns true only when a state is pending and equals the
	 * returned one, then clears it. Example: after weChatBind stores s, the first response
	 * carrying s passes and sets authState to null, and a repeat with s fails.
	 */
	private static boolean matchesAuthState(String state) {
		String expected = authState;
		if (expected == null || !expected.equals(state)) {
			return false;
		}
		authState = null;
		return true;
	}


	private void launchMiniProgram(Context context,String appId, String userName, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * Opens the release build of the named mini program. Its result reaches the last branch of
	 * each case in onResp and is reported only when its type is the mini-program launch command.
	 */
	public static void launchMiniProgram(Context context,String appId, String userName, String path, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
