/*
 * Receives WeChat SDK responses for login authorization, message sharing and type-19 requests, and
 * turns them into toasts and calls on a shared WeChatCallback. The static weChatBind and
 * launchMiniProgram store the callback in a static field and then send a request through IWXAPI.
 * When WeChat returns, onCreate passes the launching intent to handleIntent, which calls onResp on
 * this activity. onResp maps the errCode and response kind to result code 1, 2 or 3, then finishes
 * the activity. The callback must be stored before the response arrives, because a new activity
 * instance reads it only from the static field.
 */
package com.caldavo.oem.wxapi;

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

@SuppressWarnings("deprecation")
public class WXEntryActivity extends Activity  implements IWXAPIEventHandler{


	/**
	 * Shared between the static launchers that write it and the activity instance that WeChat
	 * starts later and reads it; a later launch replaces an earlier callback.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from a string resource, so it must match the id that weChatBind or
		// launchMiniProgram registered or sent with.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests from WeChat are only logged; nothing else handles them.
		LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
	}


	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// Codes outside denied, cancelled and OK fall to default, where no callback fires.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"拒绝授权");
					// Denied authorization reports 2, cancel reports 3 and success reports 1, so
					// callers tell the outcome by the first argument.
					weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					// Share results only show a toast and never reach the callback.
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享拒绝");
				} else if (resp.getType() == 19) {
					// Type-19 responses report only the code, with an empty message.
					weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权取消");
					weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享取消");
				} else if (resp.getType() == 19) {
					weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					// An exception from the toast, the log or the callback is caught and printed,
					// so finish still runs.
					try {
						ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code received");


						// On success the authorization code from SendAuth.Resp is handed to the
						// callback as the message.
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					}catch (Exception e){
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享成功");
				} else if (resp.getType() == 19) {
					weChatCallback.back(1, "");
				}
				break;
			default:
				break;
		}

		// Runs for every errCode, so the activity closes after one response.
		finish();
	}

	/**
	 * 微信登录
	 */
	public static void weChatBind(Context context, String wxAppID, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppID, true);
		// Registers the app id with WeChat before the auth request is sent.
		wxApi.registerApp(wxAppID);
		SendAuth.Req req = new SendAuth.Req();

		// Requests the snsapi_userinfo scope; the state string is a fixed value.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		wxApi.sendReq(req);
	}


	private void launchMiniProgram(Context context, String wxAppID, String originId, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,wxAppID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originId;
		req.path = path;
		// Always targets the release build of the mini program named by originId.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

		api.sendReq(req);
	}

	/**
	 * 跳转小程序登录
	 */
	public static void launchMiniProgram(Context context, String wxAppID, String originId, String path, WeChatCallback weChatCallback) {
		// Unlike the private overload, this one stores the callback so that onResp can report the
		// type-19 result.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context,wxAppID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originId;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

		api.sendReq(req);
	}


}
