/*
 * Handles WeChat login authorization, message sharing and mini-program launches for the app. The
 * static weChatBind and launchMiniProgram methods store a WeChatCallback in the shared static
 * field, then send a request through an IWXAPI. WeChat later opens this activity, whose onCreate
 * passes the incoming intent to the SDK, which then calls onReq or onResp. onResp shows a toast
 * for the kind of response and reports login and mini-program outcomes to the stored callback as 1
 * for success, 2 for denied and 3 for cancelled. It then finishes the activity; share results only
 * get a toast.
 */
package com.galtatec.oem.wxapi;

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

/**
 * 微信api回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Set by weChatBind or launchMiniProgram before the request goes out and read in onResp; a
	 * response arriving before either call finds it null, and onResp then skips the callback.
	 */
	public static WeChatCallback weChatCallback;

	/**
	 * The app id comes from the wx_appid string resource, not from the appId given to weChatBind.
	 * No layout is set, and handleIntent runs before super.onCreate, so a handled response reaches
	 * onResp on this instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid), true);
		iwxapi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Requests that WeChat starts toward the app are only logged.
	 */
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+"," +
				"resp.errStr="+resp.errStr);

		// Switches on the error code first and on the response kind second. Example: a cancelled
		// login arrives as ERR_USER_CANCEL with a SendAuth.Resp, so the user sees a toast and the
		// callback gets back(3, "授权取消"). Codes not listed, such as ERR_SENT_FAILED, fall to
		// default and only finish the activity.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:  // 拒绝授权登录
				if(resp instanceof SendAuth.Resp){
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					if(weChatCallback != null) weChatCallback.back(2,"拒绝授权");
				}else if(resp instanceof SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					if(weChatCallback != null) weChatCallback.back(2,"");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:  // 取消授权登录
				if(resp instanceof SendAuth.Resp){
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					if(weChatCallback != null) weChatCallback.back(3,"授权取消");
				}else if(resp instanceof SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					if(weChatCallback != null) weChatCallback.back(3,"");
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if(resp instanceof SendAuth.Resp){
					// On success the authorization code is passed as the message with status 1.
					// Any exception from the toast or the callback is caught and printed, so
					// finish below still runs.
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp)resp).code);
						weChatCallback.back(1,((SendAuth.Resp)resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(resp instanceof SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					if(weChatCallback != null) weChatCallback.back(1,"");
				}
				break;
			default:
				break;
		}
		// Runs after every response, handled or not, so the activity closes once WeChat has
		// delivered its result.
		finish();
	}

	/**
	 * Stores the callback before sending, so the later onResp, which runs in a new activity
	 * instance, can reach it. A second call before the first response replaces the earlier
	 * callback. The request asks for scope snsapi_userinfo and carries a fixed state string.
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";

		api.sendReq(req);
	}

	/**
	 * 小程序跳转
	 * @param context
	 * @param appId 应用AppId
	 * @param userName 小程序原始id
	 * @param path 拉起小程序页面的可带参路径
	 */
	private void launchMiniProgram(Context context, String appId,String userName,String path){
		// Sends the same release mini-program request as the public overload but leaves the stored
		// callback as it is, so its response goes to whichever callback was set last.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path; // 拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

	/**
	 * Unlike weChatBind, this uses the two-argument createWXAPI and skips registerApp.
	 */
	public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback){
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path; // 拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}
}
