/*
 * Starts WeChat login and mini-program requests, and receives WeChat's callbacks for login,
 * sharing and mini-program launches. The static starters store the caller's callback in a shared
 * static field and then send a request through the SDK. When WeChat returns to this activity,
 * onCreate passes the incoming intent to the SDK, and the SDK calls onResp. onResp maps the error
 * code and response type to a toast, a callback with status 1, 2 or 3, or both, and then finishes
 * the activity. Because there is only one static callback, a later request replaces the callback
 * of any earlier request still waiting.
 */
package com.evmetix.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * The static starters set this before each sendReq, and onResp reads it on the instance WeChat
	 * opens. It holds only the most recent caller's callback.
	 */
	public static WeChatCallback weChatCallback = null;



	@Override
	protected void onCreate(Bundle arg0) {
		// The app id comes from a string resource, and the third argument turns on the SDK's
		// signature checking.
		IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid),true);
		// The SDK parses the intent and dispatches to onReq or onResp on this handler. onResp
		// calls finish, so the activity closes once the result is handled.
		api.handleIntent(this.getIntent(), this);

		super.onCreate(arg0);
	}

	@Override
	public void onReq(BaseReq req) {// 请求回调
		// Incoming requests from WeChat are only logged, with no further action.
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// Only three error codes are handled. Any other errCode gets no toast and no callback, but
		// the activity still finishes.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:{
				// A successful login reports status 1 with the authorization code, as back(1,
				// code). Any exception from the toast or the callback is caught and printed so
				// that finish still runs.
				if(resp instanceof SendAuth.Resp){
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp)resp).code);
						weChatCallback.back(1,((SendAuth.Resp)resp).code);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				else if(resp instanceof  SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				}else {
					// 小程序拉起结果
					if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // A mini-program launch reports status 1 with an empty string. Other
                        // response types that are not auth or share get no callback.
                        weChatCallback.back(1,"");
					}
				}
				break;
			}
			// A cancel maps to status 3 for login and mini-program responses. A share cancel only
			// shows a toast.
			case BaseResp.ErrCode.ERR_USER_CANCEL:{
				if(resp instanceof SendAuth.Resp){
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					weChatCallback.back(3,"授权取消");
				}
				else if(resp instanceof  SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				}else {
					if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3,"");
					}
				}
				break;
			}
			// A denial maps to status 2. Only the login branch passes a message text.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:{
				if(resp instanceof SendAuth.Resp){
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					weChatCallback.back(2,"拒绝授权");
				}
				else if(resp instanceof  SendMessageToWX.Resp){
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				}else {
					if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
						weChatCallback.back(2,"");
					}
				}
				break;
			}
		}
		// The activity finishes on every outcome, including unhandled codes.
		this.finish();
	}
	/**
	 * Stores the callback, registers the app id with WeChat, and sends an authorization request
	 * with userinfo scope. The result arrives later through onResp as a SendAuth.Resp.
	 */
	public static void weChatBind(Context context,String mAppId, WeChatCallback weChatCallback1) {

		weChatCallback = weChatCallback1;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, mAppId,true);
		msgApi.registerApp(mAppId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";// 自己定义用来校验请求与接受的字符串
		msgApi.sendReq(req);

	}
	/**
	 * Builds and sends the same request as the public overload but leaves weChatCallback
	 * unchanged. onResp therefore reports to whatever callback was stored last.
	 */
	private void launchMiniProgram(Context context,String mAppId ,String id,String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, mAppId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName =id ; // 填小程序原始id
		req.path = path;  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
	/**
	 * Uses the two-argument factory with no signature flag and sends without calling registerApp.
	 */
	public static void launchMiniProgram(Context context, String mAppId,String id,String path,WeChatCallback weChatCallback1) {
		weChatCallback = weChatCallback1;
		IWXAPI api = WXAPIFactory.createWXAPI(context, mAppId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = id; // 填小程序原始id
		req.path = path;  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		// The launch result comes back through onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM.
		api.sendReq(req);
	}
}
