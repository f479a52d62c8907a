/*
 * Receives WeChat login, share and mini-program results and passes them on to one static
 * WeChatCallback. A caller starts an action with weChatBind or the public launchMiniProgram, which
 * store the callback in the shared static field and then send the request through the OpenSDK.
 * WeChat later opens this activity; onCreate hands the launching intent to handleIntent, and the
 * SDK calls onResp, which reports a status code and closes the activity. The callback has to be
 * set before the request is sent, and each new call replaces the one before.
 */
package com.yb2020.yhl.wxapi;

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
	 * Shared by the static starters and by each instance WeChat opens, so it holds whichever
	 * callback was stored last.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle arg0) {
		// Passing true asks the SDK to check signatures; the app id here comes from the wx_appid
		// resource, while weChatBind takes its id as a parameter.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(),this);
		super.onCreate(arg0);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// callback codes: 1 = success, 2 = denied, 3 = cancelled
		switch (resp.errCode) {
			// Only these three codes are handled; any other errCode skips the toast and the
			// callback and goes straight to finish.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// The response type picks the action: login gets a toast and a callback, share
				// only a toast, and a mini-program launch (matched by getType) only a callback
				// with an empty message.
				if(resp instanceof SendAuth.Resp){
					ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
					weChatCallback.back(2, "拒绝授权");
				}else if(resp instanceof SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
				}
				else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(resp instanceof SendAuth.Resp){
					ToastHelper.INSTANCE.shortToast(this,"授权取消");
					weChatCallback.back(3, "授权取消");
				}else if(resp instanceof SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this,"分享取消");
				}
				else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if(resp instanceof SendAuth.Resp) {
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp) resp).code);
						// On success the login code itself is the message, as in back(1, code);
						// the try catches exceptions thrown here, the callback's included, so
						// finish still runs.
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(1, "");
				}
				break;
		}
		// Closes the activity after every response that reaches onResp.
		finish();
	}

	/**
	 * @Description: 微信授权登录
	 */
	public static void weChatBind(Context context, String wx_appId, WeChatCallback callback){
		weChatCallback = callback;
		// Creates the API with signature checking, registers the app id, then sends the request;
		// the callback is stored first so onResp can reach it.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wx_appId,true); 	//注册APP到微信
		msgApi.registerApp(wx_appId);
		final SendAuth.Req req = new SendAuth.Req();
		// Requests the snsapi_userinfo scope; the state value goes out with the request and is not
		// read by onResp.
		req.scope = "snsapi_userinfo" ;
		req.state = "diandi_wx_login" ;
		msgApi.sendReq(req);
	}

	/**
	 * @Description: 启动微信小程序
	 */
	private void launchMiniProgram(Context context, String wx_appId, String userName, String path){
		// Unlike the public overload, this leaves weChatCallback unchanged, so the result goes to
		// whatever callback was stored before.
		IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;            ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		/*开发版：WXMiniProgramType_Test
			体验版：WXMiniProgramType_Preview
			正式版：WXMiniProgramType_Release*/
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}
	/**
	 * @Description: 启动微信小程序
	 */
	public static void launchMiniProgram(Context context, String wx_appId, String userName, String path, WeChatCallback callback){
		// Storing the callback before sendReq lets onResp report the mini-program result as 1, 2
		// or 3 with an empty message.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;            ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		/*开发版：WXMiniProgramType_Test
			体验版：WXMiniProgramType_Preview
			正式版：WXMiniProgramType_Release*/
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}
}
