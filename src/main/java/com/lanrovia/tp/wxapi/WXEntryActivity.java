/*
 * Receives WeChat's responses to login authorization, share and mini-program launch requests, and
 * turns them into toasts and calls on one shared static WeChatCallback. The static starters store
 * the caller's callback in weChatCallback and then send a request through the WeChat API. WeChat
 * later opens this activity, and onCreate hands the launching intent to onReq or onResp. A starter
 * must run before its response arrives, and each new start replaces the callback of any earlier
 * request that has not been answered.
 */
package com.lanrovia.tp.wxapi;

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

/**
 * 微信回调的Activity
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * 回调
	 */
	public static WeChatCallback weChatCallback;
    
	/**
	 * Creates an API object for this launch with the app id from resources, then parses the
	 * launching intent and dispatches it to this handler's onReq or onResp.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
		api.handleIntent(this.getIntent(), this);
		super.onCreate(savedInstanceState); 
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
	}

	/**
	 * Maps errCode and response kind to a callback status: an auth response gets 1, 2 or 3 with
	 * the code or a message, a type-19 response gets the same statuses with an empty message, and
	 * a share response only toasts. Any other errCode matches no case, and every path ends in
	 * finish().
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// 回调状态：1 成功，2 拒绝，3 取消；类型 19 为小程序回调
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			} else if (resp.getType()==19) {
				if (weChatCallback != null) weChatCallback.back(2, "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			} else if (resp.getType()==19) {
				if (weChatCallback != null) weChatCallback.back(3, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK://正确返回
			if (resp instanceof SendAuth.Resp) {
				// Any exception raised while calling the callback here is printed, and finish()
				// still runs.
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===", "===onResp===code received");
					weChatCallback.back(1, ((SendAuth.Resp) resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			} else if (resp.getType()==19) {
				if (weChatCallback != null) weChatCallback.back(1, "");
			}
			break;
		default:
			break;
		}
		finish();
	}
	
	/**
	 * 微信绑定
	 * @param context
	 * @param wexChat_app_id 微信appid
	 * @param weChatCallback 绑定回调
	 */
	public static void weChatBind(Context context, String wexChat_app_id, final WeChatCallback weChatCallback) {
		// The callback is stored before sending, so onResp can reach it later from the separate
		// instance that WeChat launches.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wexChat_app_id, true);
		api.registerApp(wexChat_app_id);
		SendAuth.Req req = new SendAuth.Req();
		// On ERR_OK the matching SendAuth.Resp carries a code, which onResp passes on with status
		// 1.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * 跳转小程序（此接口是外部调用，context可为任意，异步回调）
	 *
	 * @param context
	 * @param wexChat_app_id   微信appid
	 * @param miniProgramId   小程序原始id
	 * @param miniProgramPath 小程序路径，界面字符串，不传跳首页
	 */
	public static void launchMiniProgram(Context context, String wexChat_app_id, String miniProgramId, String miniProgramPath, WeChatCallback weChatCallback) {
		// Replaces the stored callback, so a later type-19 response with errCode 0, -4 or -2
		// reports 1, 2 or 3 to this caller.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wexChat_app_id);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniProgramId; // 填小程序原始id
		req.path = miniProgramPath; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	 /**
	 * 跳转小程序（不设置回调）
	 *
	 * @param context
	 * @param wexChat_app_id   微信appid
	 * @param miniProgramId   小程序原始id
	 * @param miniProgramPath 小程序路径，界面字符串，不传跳首页
	 */
	private void launchMiniProgram(Context context, String wexChat_app_id, String miniProgramId, String miniProgramPath) {
		// Builds the same request as the public overload but leaves weChatCallback unchanged, so
		// any response goes to whichever callback was stored last.
		IWXAPI api = WXAPIFactory.createWXAPI(context, wexChat_app_id);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniProgramId; // 填小程序原始id
		req.path = miniProgramPath; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
