/*
 * Starts a WeChat login or mini-program launch and routes the reply to one static callback.
 * weChatBind or the public launchMiniProgram stores the caller's WeChatCallback and sends a
 * request. WeChat later opens this activity, and onCreate passes the intent to the SDK, which
 * calls onReq or onResp. onResp turns the reply into a toast and a status code on the stored
 * callback, then finishes. A newer request replaces the callback of any earlier one still waiting
 * for its reply.
 */
package com.ralvivia.tiepai1.wxapi;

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
	 * Shared by all instances: the sending methods write it, and onResp reads it on the instance
	 * WeChat opens later.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
		// Parses the intent WeChat sent and calls onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Callback codes are 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for ERR_USER_CANCEL. Share
		// replies only toast, and other codes reach finish with no callback.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED: {
				// 用户拒绝授权
				if ((resp instanceof SendAuth.Resp)){
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					weChatCallback.back(2, "拒绝授权");
				}else if ((resp instanceof SendMessageToWX.Resp)){
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				}else if (resp.getType() == 19){ // 拉起小程序的响应
					weChatCallback.back(2, "");
				}
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL: {
				// 用户取消
				if ((resp instanceof SendAuth.Resp)){
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					weChatCallback.back(3, "授权取消");
				}else if ((resp instanceof SendMessageToWX.Resp)){
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				}else if (resp.getType() == 19){ // 拉起小程序的响应
					weChatCallback.back(3, "");
				}
				break;
			}
			case BaseResp.ErrCode.ERR_OK: {
				// 用户同意
				if ((resp instanceof SendAuth.Resp)) {
					// Only this branch is guarded: an exception from the toast, log or callback is
					// printed and finish still runs.
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
						// For a granted login the login code is the message, as in back(1, code),
						// while a mini-program success sends back(1, "").
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ((resp instanceof SendMessageToWX.Resp)){
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				}else if (resp.getType() == 19){ // 拉起小程序的响应
					weChatCallback.back(1, "");
				}
				break;
			}
		}
		// Reached after matched and unmatched codes alike, so the activity closes once the reply
		// is handled.
		finish();
	}

	// 第三方App唤起微信
	public static void weChatBind(Context context, String wechatAppId, WeChatCallback weChatCallBack) { // wechatAppId是你的微信AppId
		weChatCallback = weChatCallBack;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId,true);
		api.registerApp(wechatAppId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	// 拉起微信小程序
	private void launchMiniProgram(Context mContext,String appId,String userName,String path) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext,appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		msgApi.sendReq(req);
	}

	// 拉起微信小程序
	public static void launchMiniProgram(Context mContext,String appId,String userName,String path,WeChatCallback weChatCallBack) {
		weChatCallback = weChatCallBack;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext,appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		msgApi.sendReq(req);
	}

}
