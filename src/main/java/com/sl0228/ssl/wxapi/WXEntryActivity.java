/*
 * Sends WeChat login authorization and mini program launch requests, and handles WeChat's
 * responses to these and to shares. weChatBind and the public launchMiniProgram put a
 * WeChatCallback into the shared static field before sending through a new IWXAPI. WeChat then
 * starts this activity: onCreate gives the intent to the SDK, and onResp maps the errCode and
 * response kind to a toast and a callback code before calling finish. Only the most recent
 * callback is kept, so overlapping requests share one listener.
 */
package com.sl0228.ssl.wxapi;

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
	 * Static, so it outlives the starter call and is visible to the activity instance WeChat
	 * creates later.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle bundle) {
		// Reads the app id from the wx_appid resource. handleIntent decodes the incoming intent
		// and calls onReq or onResp here.
		IWXAPI api = WXAPIFactory.createWXAPI(this,
				this.getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(bundle);
	}

	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	/**
	 * 发送到微信请求的响应结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i(
                    "data===",
                    "===onResp===resp.errCode=" + resp.errCode
                            + ",resp.errStr=" + resp.errStr);
		// The callback codes are 1 for success, 2 for denied and 3 for cancelled. An errCode
		// outside these three cases produces no toast and no callback, and still ends in finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				// The callback is set only by weChatBind or the public launchMiniProgram, so it
				// may still be null here.
				if (weChatCallback != null) {
					weChatCallback.back(2, "拒绝授权");
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			} else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				weChatCallback.back(2, "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				if (weChatCallback != null) {
					weChatCallback.back(3, "授权取消");
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				weChatCallback.back(3, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				// Code 1 carries WeChat's auth code as the message. The catch prints any exception
				// from the toast or the callback, including a NullPointerException when no
				// callback was stored, so the activity still finishes.
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					SendAuth.Resp webChatResp = (SendAuth.Resp) resp;
					LogHelper.INSTANCE.i("data===", "===onResp===code received");
					weChatCallback.back(1,  webChatResp.code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				weChatCallback.back(1, "");
			}
			break;
		}
		// Runs after every response, so each result closes this activity, which has no layout of
		// its own.
		finish();
	}
	/**
	 *  微信授权
	 */
	public static void weChatBind(Context context, String appid,
			WeChatCallback weChatCallback) {
		// Assigned before sendReq so the callback exists by the time onResp runs.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat echoes this state back in SendAuth.Resp. onResp does not check it.
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}
	/**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context context,String appid,String username,String path) {
        // Sets no callback, so any result goes to whichever callback an earlier request stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * 拉起微信小程序
     */
    public static void launchMiniProgram(Context context,String appid,String username,String path,WeChatCallback weChatCallback) {
    	// Overwrites any earlier callback. WeChat's answer comes back as a
    	// COMMAND_LAUNCH_WX_MINIPROGRAM response with an empty message.
    	WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
