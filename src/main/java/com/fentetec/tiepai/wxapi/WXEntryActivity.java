/*
 * Relays WeChat login, share and mini-program launch results to a WeChatCallback held in a static
 * field. weChatBind or the public launchMiniProgram sets that field and sends a request through
 * the WeChat SDK. When WeChat returns, onCreate passes the intent to the SDK, which calls onResp.
 * onResp picks a toast and a callback code from the error code and the response class or type,
 * then finishes the activity, which has no layout of its own.
 */
package com.fentetec.tiepai.wxapi;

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
	 * Shared by every request started from this class; each new request overwrites it, so only the
	 * most recent caller receives a result. It stays null until weChatBind or the public
	 * launchMiniProgram runs; onResp then skips the denied and cancelled callbacks, the auth
	 * success branch catches the exception, and a mini-program success throws.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
		// handleIntent decodes the returned intent and dispatches it to onReq or onResp on this
		// activity.
		api.handleIntent(this.getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Callback codes are remapped: 1 for success, 2 for denied, 3 for cancelled. A cancelled
		// share, for example, only shows a toast, while a cancelled login calls back(3, ...) with
		// the same text as its toast. Unlisted codes reach default and do nothing before finish.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED://            用户拒绝授权
				if (resp instanceof SendAuth.Resp) {

					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_OK://            用户同意授权
				if (resp instanceof SendAuth.Resp) {
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
						// The data argument here is the auth response's code field. Exceptions
						// from the toast or the callback are caught and printed, so onResp still
						// reaches finish.
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					// Mini-program results carry an empty string, so only the numeric code
					// distinguishes them.
					weChatCallback.back(1, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL://            用户取消授权
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					if (weChatCallback != null) weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(3, "");
				}
				break;
			default:
				break;
		}
		// Placed after the switch so the activity closes for handled and unhandled codes alike.
		finish();
	}

	/**
	 * Sets the shared callback before sending, because the answer is delivered later to a separate
	 * activity instance started by WeChat.
	 */
	public static void weChatBind(Context context, String appId, WeChatCallback requestWechatCallback) {
		WXEntryActivity.weChatCallback = requestWechatCallback;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
		wxApi.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";// 授权范围， snsapi_userinfo用户信息  snsapi_contact通讯录 snsapi_friend精品转发接口
		// The state string is fixed, and onResp does not check it.
		req.state = "diandi_wx_login";
		wxApi.sendReq(req);
	}

	/**
	 * 打开微信小程序
	 */
	private void launchMiniProgram(Context context, String appId, String username, String path) {
		// Unlike the static overload, it leaves weChatCallback as it was, so its result is
		// reported to the callback stored by an earlier request.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = username; // 填小程序原始id
		req.path = path;                        ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback requestWechatCallback) {
		WXEntryActivity.weChatCallback = requestWechatCallback;
		// The response returns to onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM, which routes it
		// to the mini-program branches there.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = username; // 填小程序原始id
		req.path = path;                        ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
