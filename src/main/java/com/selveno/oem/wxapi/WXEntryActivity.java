/*
 * Handles WeChat sign-in and mini-program launch round trips. The static weChatBind and
 * launchMiniProgram store the caller's WeChatCallback in a shared static field, then send a
 * request through a newly created IWXAPI. When WeChat returns, onCreate hands the intent to
 * handleIntent, which dispatches to onReq or onResp. onResp maps the result to 1 (ok), 2 (denied)
 * or 3 (cancelled) and reports it to the stored callback for sign-in and type-19 responses, shows
 * a toast for sign-in and share responses, and then finishes. The callback must be stored before
 * the response arrives, because onResp reads only the static field.
 */
package com.selveno.oem.wxapi;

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
	 * This field is shared by every request, so the last weChatBind or static launchMiniProgram
	 * call wins. A second request sent before the first response arrives sends the first result to
	 * the second caller's callback.
	 */
	public static WeChatCallback weChatCallback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id here comes from the wx_appid string resource, not from the id passed to
		// weChatBind, so the two must match for the response to be handled.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
		wxapi.handleIntent(getIntent(), this);
		// No layout is set, so this activity shows nothing of its own; onResp closes it.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="
				+ resp.errCode + ",resp.errStr=" + resp.errStr);
		// Codes other than OK, auth-denied and user-cancel reach default, which notifies no one
		// but still finishes.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) { 
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						// For example, a successful sign-in calls back(1, code) with the code from
						// the response, while success on a type-19 response calls back(1, "").
						String code = ((SendAuth.Resp) resp).code;
						LogHelper.INSTANCE.i("data===","===onResp===code received");
						weChatCallback.back(1, code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == 19) {
					weChatCallback.back(1, "");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == 19) {
					weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == 19) {
					weChatCallback.back(3, "");
				}
				break;
			default:
				break;
		}
		// Every path ends here, including unhandled codes, so the user returns to the screen that
		// started the request.
		finish();
	}

	public static void weChatBind(final Context context, String appId, final WeChatCallback callback) {
		// The callback is stored before sendReq so that it is in place when WeChat relaunches this
		// activity with the response.
		weChatCallback = callback;
		final IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
		// registerApp is called with the given id before sending; the scope asks for user-info
		// access.
		mWXAPI.registerApp(appId);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		mWXAPI.sendReq(req);
	}
	
	/**
	 * 调用微信小程序
	 * 
	 * @param context  context
	 * @param appid appId
	 * @param username 小程序原始id
	 * @param path 要跳转的小程序页面路径
	 */
	private void launchMiniProgram(Context context,String appid,String username,String path) {
		// This instance variant records no callback; the static overload below is the one that
		// sets weChatCallback.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appid);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = username; // 填小程序原始id
		req.path = path;////拉起的小程序的路径
		req.miniprogramType = 0;//拉起小程序的类型
		msgApi.sendReq(req);
	}

	public static void launchMiniProgram(Context context, String appId,String username, String path, WeChatCallback callback){
		weChatCallback = callback;
		// Unlike weChatBind, this creates the API without the signature-check flag and does not
		// call registerApp.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = username; // 填小程序原始id
		req.path = path;////拉起的小程序的路径
		req.miniprogramType = 0;//拉起小程序的类型
		msgApi.sendReq(req);
	}
}
