/*
 * Handles WeChat login authorization and mini-program launches through the WeChat Open SDK. A
 * static starter stores the caller's WeChatCallback in a static field and sends a request. WeChat
 * later reopens this activity, and onCreate passes the intent to the SDK, which calls onResp.
 * onResp turns the result code and response type into a toast, a callback or both, then closes the
 * activity. Because the callback lives in a static field, a starter must run before the response
 * comes back, and each new starter call replaces any earlier callback.
 */
package com.renvivia.oem.wxapi;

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
	 * The static starters write this field and onResp reads it. onResp runs in a separate activity
	 * instance that WeChat creates, so the field carries the callback across; the latest starter
	 * call wins.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK object is built from the app's wx_appid resource. handleIntent parses the intent
		// WeChat started this activity with and calls onReq or onResp on this instance, all before
		// super.onCreate runs.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Requests coming from WeChat are only logged; nothing is sent back.
		LogHelper.INSTANCE.i("data===", "===onReq===req:"+baseReq);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// Codes other than these three skip every case, so there is no toast or callback, but
		// finish() below still runs. The callback's first argument encodes the outcome: 1 success,
		// 3 cancel, 2 denied.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					try {
						ToastHelper.INSTANCE.shortToast(this,"授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code received");
						// The authorization code from WeChat is the callback's second argument.
						// Any exception thrown by the toast, the log call or the callback is
						// caught and printed, so finish() is still reached.
						weChatCallback.back(1,((SendAuth.Resp)resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this,"分享成功");
				} else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					// Mini-program results are matched by response type, not by class. Success
					// reports an empty string.
					weChatCallback.back(1,"");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"授权取消");
					// Outside the try block, so weChatCallback is checked for null first.
					if (weChatCallback != null) {
						weChatCallback.back(3,"授权取消");
					}
				} else if (resp instanceof SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this,"分享取消");
				} else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					if (weChatCallback != null) {
						weChatCallback.back(3,"");
					}
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
					// Denial reports code 2 with the same text the toast shows.
					weChatCallback.back(2,"拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
				} else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(2,"");
				}
				break;
		}
		// Runs after every response, so this activity closes as soon as WeChat returns.
		finish();
	}

	/**
	 * 微信绑定登录
	 * @param mContext
	 * @param appId
	 * @param callback
	 */
	public static void weChatBind(Context mContext,String appId,WeChatCallback callback){
		// The callback is stored before sending, because WeChat answers asynchronously through a
		// new instance of this activity.
		WXEntryActivity.weChatCallback = callback;
		IWXAPI weixinApi = WXAPIFactory.createWXAPI(mContext, appId, true);
		weixinApi.registerApp(appId);
		final SendAuth.Req req = new SendAuth.Req();
		// The scope requests user-info authorization. The state string is sent with the request
		// unchanged.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		weixinApi.sendReq(req);
	}

	/**
	 * 拉起小程序
	 */
	private void launchMiniProgram(Context context, String appId,String originalId,String path) {
		// Builds the same release-type request as the public overload but leaves weChatCallback as
		// it is. Any response therefore goes to whichever callback was stored last.
		IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originalId; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 拉起小程序
	 */
	public static void launchMiniProgram(Context context, String appId,String originalId,String path,WeChatCallback callback) {
		// Stores the callback so onResp can report the launch outcome. Unlike weChatBind, the API
		// is created without the signature-check flag and without registerApp.
		WXEntryActivity.weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originalId; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

}
