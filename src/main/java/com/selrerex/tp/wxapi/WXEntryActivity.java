/*
 * Receives WeChat OpenSDK responses for login, sharing and mini-program launches. It also offers
 * static entry points that save a WeChatCallback in a shared static field before sending each
 * request. onCreate hands the starting intent to handleIntent, which dispatches to onReq, which
 * only logs, or to onResp. onResp reports 1, 2 or 3 to the saved callback depending on errCode and
 * response type, and then always calls finish().
 */
package com.selrerex.tp.wxapi;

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

	protected void onCreate(Bundle savedInstanceState) {
		// Uses the wx_appid resource as the app id; the static methods below receive theirs from
		// the caller.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// There is no default branch: an errCode other than these three skips every case and goes
		// straight to finish().
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_OK:{
				// SendAuth responses toast and call back, SendMessageToWX responses only toast,
				// and mini-program launches, recognised by their command type, call back with an
				// empty string.
				if (resp instanceof SendAuth.Resp) {
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===","===onResp===code received");
						// The second argument is the authorization code from the response; any
						// exception is printed rather than thrown, so the activity still finishes.
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(1,"");
				}
			}
			break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:{//拒绝授权;
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					// Unlike the success branch, this call is not wrapped in try, so it checks
					// for a stored callback first.
					if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(2,"");
				}
			}
			break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:{//授权取消;
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					if (weChatCallback != null) weChatCallback.back(3,"授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(3,"");
				}
			}
			break;
		}
		// Runs after every response, whatever its errCode.
		finish();
	}

	/**
	 * Shared by all instances and overwritten by each static launcher, so a second request sent
	 * before the first answer arrives redirects that answer to the newer callback.
	 */
	public static WeChatCallback weChatCallback;


	/**
	 * 微信登录入口;
	 * @param context 上下文;
	 * @param appId 我的微信appId;
	 */
	public static void weChatBind(Context context,String appId,WeChatCallback callback){
		// Saved ahead of sendReq so that it is in place when onResp runs.
		weChatCallback=callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId,true);
		api.registerApp(appId);

		SendAuth.Req req = new SendAuth.Req();
		//授权读取用户信息
		req.scope = "snsapi_userinfo";
		//自定义信息
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * Builds a release-type mini-program request and sends it; the stored callback is left
	 * unchanged.
	 */
	private void launchMiniProgram(Context context,String appId,String userName,String path){
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);

	}

	/**
	 * Like the private overload, but it first saves the callback, so onResp can report 1, 2 or 3
	 * with an empty message; registerApp is not called here.
	 */
	public static void launchMiniProgram(Context context,String appId,String userName,String path ,WeChatCallback callback){
		weChatCallback=callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}
}
