/*
 * Starts WeChat login and mini-program launches and handles the responses WeChat sends back for
 * login, share and mini-program requests. The starters save the caller's WeChatCallback in a
 * static field and then send a request. WeChat later opens this activity, onCreate passes the
 * intent to the SDK, and the SDK calls onResp, which shows a toast, calls the saved callback where
 * a branch requires it, and finishes. Starters share the one field, so the last caller's callback
 * receives whichever result arrives next.
 */
package com.telrodex.tiepai.wxapi;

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
	 * Set by weChatBind and the public launchMiniProgram and read in onResp by a separate activity
	 * instance. It is never reset after use.
	 */
	public static WeChatCallback weChatCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the wx_appid string resource and dispatches the launching intent to onReq or onResp
		// before super.onCreate runs.
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
		mIWXAPI.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onReq(BaseReq baseReq) {
		LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		//获取回调信息，请参考微信开发者文档对参数信息的解释，这里只做简单解释
		LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

		// Selects on the error code, then on the response type. The callback receives 1 for
		// success, 2 for denied and 3 for cancelled; shares only show toasts. For example,
		// ERR_AUTH_DENIED with a SendAuth.Resp passes 2 and the denial text, and with a response
		// of type 19 it passes 2 and an empty message. Unlisted codes reach default and notify
		// nobody.
		switch (baseResp.errCode) {

		case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝授权
			//回调信息
			if (baseResp instanceof SendAuth.Resp) { // 判断得到的Resp对象是否是Auth事件
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				if (weChatCallback != null) weChatCallback.back(2 , "拒绝授权");
			} else if (baseResp instanceof SendMessageToWX.Resp) { // 判断得到的Resp对象是否是Share事件
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			}else if(baseResp.getType() == 19){
				if (weChatCallback != null) weChatCallback.back(2 , "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
			//回调信息
			if (baseResp instanceof SendAuth.Resp) { // 判断得到的Resp对象是否是Auth事件
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			} else if (baseResp instanceof SendMessageToWX.Resp) { // 判断得到的Resp对象是否是Share事件
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			}else if(baseResp.getType() == 19){
				if (weChatCallback != null) weChatCallback.back(3, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			//调用成功回调方法
			if (baseResp instanceof SendAuth.Resp) { // 判断得到的Resp对象是否是Auth事件
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===","===onResp===code received");
					// A successful login delivers the authorization code from SendAuth.Resp as the
					// message, alongside code 1.
					weChatCallback.back(1 , ((SendAuth.Resp) baseResp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (baseResp instanceof SendMessageToWX.Resp) { // 判断得到的Resp对象是否是Share事件
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			}else if(baseResp.getType() == 19){
				if (weChatCallback != null) weChatCallback.back(1, "");

			}
			break;

		default:
			break;
		}
		// Finishes after every response, including the default case, and no layout is ever set.
		finish();
	}
	public static void weChatBind(Context context, String wxAppId, WeChatCallback wechatCallback) {
		 // Saved before sendReq, so the callback is available when the response later arrives in
		 // onResp.
		 weChatCallback = wechatCallback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
		//微信绑定到wxApi
		wxApi.registerApp(wxAppId);
		SendAuth.Req req = new SendAuth.Req();
		//授权读取用户信息
		req.scope = "snsapi_userinfo";
		//自定义信息
		req.state = "diandi_wx_login";
		//向微信发送请求
		wxApi.sendReq(req);
	}

	/**
	 * Sends the same mini-program request as the public overload without touching the stored
	 * callback.
	 */
	private void launchMiniProgram(Context context, String appId, String qaunzi, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = qaunzi; //拉起的小程序的原始ID
		req.path = path;         //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。

		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);

	}
	/**
	 * Skips registerApp and the true flag that weChatBind uses. Because the response is neither a
	 * SendAuth.Resp nor a SendMessageToWX.Resp, onResp reaches the callback only through the
	 * getType() == 19 checks.
	 */
	public static void launchMiniProgram(Context context, String appId, String qaunzi, String path,WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = qaunzi; //拉起的小程序的原始ID
		req.path = path;         //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。

		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);

	}

}
