/*
 * Starts WeChat login and mini program launches through the WeChat open SDK, and receives their
 * results when WeChat returns to the app by opening this activity. weChatBind and the public
 * launchMiniProgram store the caller's callback in the static field, then send a request. WeChat
 * later starts this activity; onCreate passes the intent to the SDK, which calls onResp. onResp
 * maps the result to a toast and a callback code, then finishes. Results for login and mini
 * programs are reported only while a callback is stored.
 */
package com.obvozo.tiepai.wxapi;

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
     * A single static slot, so a new request replaces the callback of any request still waiting.
     * onResp skips the callback when a login or mini program result arrives with none set.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
       
    	    // Builds an SDK handle from the app id in string resources, with signature checking on
    	    // (the third argument). handleIntent parses WeChat's intent and calls onReq or onResp
    	    // on this activity.
    	    IWXAPI api = WXAPIFactory.createWXAPI(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.wx_appid), true);
            api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }
	@Override
	public void onReq(BaseReq req) {
		
		// Requests from WeChat are only logged; no reply is sent and the activity is not finished
		// here.
		LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
	}
	@Override
	public void onResp(BaseResp resp) {
		
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" +resp.errCode+",resp.errStr="+resp.errStr);
		// Callback codes: 1 success, 2 denied, 3 cancelled. Share results only get a toast and
		// never reach the callback. Any other errCode matches no case, so the activity just
		// finishes.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
				if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
			}else if(resp instanceof SendMessageToWX.Resp){   //拒绝分享
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
			}else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) weChatCallback.back(2, "");
			}
			
			break;
        case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权
        	if (resp instanceof SendAuth.Resp) {
        		ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
				if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			}else if(resp instanceof SendMessageToWX.Resp){    //取消分享
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
			}else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) weChatCallback.back(3, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK:    //同意授权
			
			if (resp instanceof SendAuth.Resp) {  
				// Any exception from the toast or the callback is caught here. If no callback is
				// stored, the call below throws, and the exception is printed, so finish() still
				// runs.
				try {
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
					LogHelper.INSTANCE.i("data===", "===onResp===code=" +((SendAuth.Resp)resp).code);
					// WeChat's authorization code is passed to the callback as the message.
					weChatCallback.back(1, ((SendAuth.Resp)resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(resp instanceof SendMessageToWX.Resp){  //分享成功
				ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
			}else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) weChatCallback.back(1, "");
			}
			break;
		}
		// Runs for every response, so this activity never stays on screen once a result is
		// handled.
		finish();
	}
	/**
	 * 微信授权
	 * @param mContext
	 * @param appid
	 * @param weChatCallback
	 */
	public static void weChatBind(Context mContext,String appid,WeChatCallback weChatCallback) {
		
		// Stored before sending so that the callback is in place when onResp runs.
		WXEntryActivity.weChatCallback = weChatCallback;
		 final IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, true);
		
		 api.registerApp(appid);

         SendAuth.Req req = new SendAuth.Req();
         // snsapi_userinfo asks for user profile authorization. WeChat echoes the state value
         // back, but onResp does not read it.
         req.scope = "snsapi_userinfo";
         req.state = "diandi_wx_login";
         api.sendReq(req);
     }
	 /**
	  * Builds the same request as the public overload below, but keeps the current weChatCallback,
	  * so its result goes to whichever callback was stored last.
	  */
	 private void launchMiniProgram(Context mContext,String appId, String userName, String path) {
         IWXAPI api = WXAPIFactory.createWXAPI(mContext,appId);
         WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
         req.userName = userName; // 填小程序原始id
         req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
         req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
         api.sendReq(req);
     }
	/**
	 * 拉取微信小程序
	 * @param mContext
	 * @param appId
	 * @param userName 微信小程序ID
	 * @param path 拉取微信小程序页面路径
	 * @param weChatCallback
	 */
	 public static void launchMiniProgram(Context mContext, String appId, String userName, String path, WeChatCallback weChatCallback) {
		 // Replaces the stored callback. Unlike weChatBind, it sends without calling registerApp
		 // first.
		 WXEntryActivity.weChatCallback = weChatCallback;
		 IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
         WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
         req.userName = userName; // 填小程序原始id
         req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
         req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
         api.sendReq(req);
     }

}
