/*
 * Handles WeChat login, sharing and mini program launches. weChatBind or the public
 * launchMiniProgram saves the caller's WeChatCallback and sends the SDK request. WeChat later
 * starts this activity, onCreate passes the intent to the SDK, and the result comes to onResp.
 * onResp maps it to 1 for agreed, 2 for denied or 3 for cancelled, reports login and mini program
 * outcomes to the saved callback, toasts for login and sharing, and finishes.
 */
package com.zenreria.oem.wxapi;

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
	 * Shared by every instance and set by the static starters below; onResp checks it for null
	 * before use, except the login success call, which only its try catches, so a response
	 * arriving before any starter has run fires no callback.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK reads the intent WeChat delivered and passes it to onReq or onResp; the activity
		// never sets a view.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are only logged; unlike onResp, this method does not finish the
		// activity.
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

		// Unmatched codes go straight to finish. Example: a cancelled share arrives as -2 with a
		// SendMessageToWX.Resp, so only its toast shows and no callback fires.
		switch (resp.errCode) {
			case -4: // 用户拒绝授权
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					if (weChatCallback != null) weChatCallback.back(2,"");
				}
				break;
			case -2: // 用户取消授权
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"授权取消");
					if (weChatCallback != null) weChatCallback.back(3,"授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					if (weChatCallback != null) weChatCallback.back(3,"");
				}
				break;
			case 0: // 用户同意
				if (resp instanceof SendAuth.Resp) {
					// An exception from the toast, the log or the callback is printed here, so
					// finish below is still reached.
					try {
						ToastHelper.INSTANCE.shortToast(this,"授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
						// The authorization code is the only response data handed on; the other
						// branches send fixed or empty text.
						weChatCallback.back(1,((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					if (weChatCallback != null) weChatCallback.back(1,"");
				}
				break;
		}
		finish();
	}


	/**
	 * 微信登录
	 * @param cxt  上下文
	 * @param callback  回调
	 */
	public static void weChatBind(Context cxt, String wx_appId, WeChatCallback callback) {
		weChatCallback = callback;
		// The true flag enables the SDK's signature check, and registerApp runs before sendReq so
		// the request goes out under this app id.
		IWXAPI api = WXAPIFactory.createWXAPI(cxt, wx_appId, true);
		api.registerApp(wx_appId);
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user-info scope; the state is sent, but onResp never reads it back.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}


	/**
	 * 拉起小程序
	 *
	 * @param wx_appId     微信应用ID
	 * @param userName     小程序原始ID
	 * @param path         拉起小程序页面的可带参路径，不填默认拉起小程序首页
	 */
	private void launchMiniProgram(Context context, String wx_appId, String userName, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);

	}

	/**
	 * 拉起小程序
	 *
	 * @param wx_appId     微信应用ID
	 * @param userName     小程序原始ID
	 * @param path         拉起小程序页面的可带参路径，不填默认拉起小程序首页
	 * @param callback     回调
	 */
	public static void launchMiniProgram(Context context, String wx_appId, String userName, String path,WeChatCallback callback) {
		// Stored before sending, because onResp runs on an activity instance that reaches the
		// caller only through this static field.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		// The build is fixed to release; the caller cannot choose another mini program build.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);

	}
}
