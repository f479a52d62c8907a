/*
 * Receives WeChat SDK responses for authorization, sharing and mini-program launches, and starts
 * the authorization and mini-program requests that answer here. The static starters put the
 * caller's WeChatCallback into a static field, and the instance WeChat later opens reads it in
 * onResp. A newer request overwrites a callback still waiting. onCreate hands the launching intent
 * to the SDK, which calls onResp, and onResp finishes the activity once its switch is done.
 */
package com.ws0930.wsh.wxapi;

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
	 * One slot for all instances: weChatBind and the static launchMiniProgram write it, onResp
	 * reads it.
	 */
	public static WeChatCallback weChatCallback;


	@Override
	protected void onCreate(Bundle arg0) {
		// true asks the SDK to verify signatures; handleIntent parses the intent and calls onReq
		// or onResp here.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(arg0);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Callback codes differ from errCode: 1 success, 2 denied, 3 cancelled; e.g.
		// ERR_AUTH_DENIED on a login gives back(2, ...).
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					// The authorization code becomes the callback text; the catch keeps a throwing
					// callback from skipping finish.
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {

					// Share outcomes only raise a toast; no callback is made.
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					// Mini-program answers are told apart by command type and pass an empty text.
					weChatCallback.back(1, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {

					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {

					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {

					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {

					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(2, "");
				}
				break;
			// These four codes do nothing, the same as codes with no case at all; both still reach
			// finish.
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			case BaseResp.ErrCode.ERR_COMM:
			case BaseResp.ErrCode.ERR_SENT_FAILED:
			case BaseResp.ErrCode.ERR_BAN:
				break;
		}
		this.finish();
	}

	/**
	 * Sets the callback before sending so it is ready for the reply, registers the app id, then
	 * sends an authorization request answered as a SendAuth.Resp.
	 */
	static public void weChatBind(Context context, final String wxAppId, WeChatCallback weChatCallback1) {
		weChatCallback = weChatCallback1;

		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
		wxapi.registerApp(wxAppId);
		SendAuth.Req request = new SendAuth.Req();
		request.scope = "snsapi_userinfo";
		// The SDK echoes state in SendAuth.Resp; onResp uses only the code.
		request.state = "diandi_wx_login";
		wxapi.sendReq(request);
	}


	/**
	 * Same request as the static overload, but weChatCallback is left as it was, so the reply goes
	 * to the last stored callback.
	 */
	private void launchMiniProgram(Context context, String appId, String id, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = id;
		// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * No registerApp and no signature flag here, unlike weChatBind; the reply comes as
	 * COMMAND_LAUNCH_WX_MINIPROGRAM and maps to 1, 3 or 2 with empty text.
	 */
	static public void launchMiniProgram(Context context, String appId, String id, String path, WeChatCallback wxCallback) {
		weChatCallback = wxCallback;

		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = id;
		// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
