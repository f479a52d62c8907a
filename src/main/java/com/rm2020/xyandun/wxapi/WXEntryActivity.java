/*
 * Receives WeChat OpenSDK results for login, sharing and mini-program launches, and starts login
 * and mini-program requests. A static request method stores a WeChatCallback in the shared field
 * and sends the request through a new IWXAPI. On return, onCreate passes the intent to
 * handleIntent, which calls onResp. onResp picks a toast, a callback code or both from the error
 * code and response type: 1 success, 2 denied, 3 cancelled. It then finishes the activity.
 */
package com.rm2020.xyandun.wxapi;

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
     * Parses the launching intent with an IWXAPI built from the resource app id, and handleIntent
     * dispatches to this object's onReq or onResp.
     */
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
    	// Requests from WeChat are only logged.
    	LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

	@Override
    public void onResp(BaseResp resp) {
    	LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
    	// Example: a login the user refuses comes back as ERR_AUTH_DENIED with a SendAuth.Resp,
    	// which shows a toast and, when a callback is stored, reports 2.
    	switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
				// With no stored callback, a denied login still shows its toast and the activity
				// still finishes.
				if (weChatCallback != null) {
					weChatCallback.back(2,"拒绝授权");
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) {
					// Mini-program results pass an empty message; the code alone gives the
					// outcome.
					weChatCallback.back(2,"");
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "授权取消");
				if (weChatCallback != null) {
					weChatCallback.back(3,"授权取消");
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this, "分享取消");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				if (weChatCallback != null) {
					weChatCallback.back(3,"");
				}
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				// Only this branch guards the callback with try/catch; the denied and cancelled
				// branches check weChatCallback for null instead.
				try {
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
					// The success message is the authorization code from SendAuth.Resp, not
					// readable text.
					weChatCallback.back(1,((SendAuth.Resp) resp).code);
				}catch (Exception e){
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				// Share results show a toast only and never reach the callback.
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
			}else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				// A successful mini-program launch reports 1 with an empty message.
				weChatCallback.back(1,"");
			}
			break;
		default:
		// Other error codes are ignored, apart from the finish below.
		break;
		}
        // Every path ends here, so this layout-less activity closes once the response is handled.
        this.finish();
    }
    
    /**
     * One static slot for the whole class, overwritten by each weChatBind and public
     * launchMiniProgram call, so the latest caller gets the next result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * 微信登录授权
     */
    public static void weChatBind(Context context,String appId,WeChatCallback weChatCallback){
    	WXEntryActivity.weChatCallback = weChatCallback;
    	IWXAPI wx = WXAPIFactory.createWXAPI(context, appId, true);
		// Registration comes before sendReq so the SDK knows the app id the request uses.
		wx.registerApp(appId);

		// send oauth request
		final SendAuth.Req req = new SendAuth.Req();
		// Asks for user-info scope; the fixed state string is not compared in onResp.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		wx.sendReq(req);
    }
    
    /**
      *跳转微信小程序
     * @param context
     * @param appId
     * @param userName
     * @param path
     */
	private void launchMiniProgram(Context context, String appId, String userName, String path) {
		// This instance overload does not touch weChatCallback, so any response goes to the
		// previously stored callback.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
		req1.userName = userName; // 填小程序原始id
		req1.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req1.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req1);
	}

	/**
	 *跳转微信小程序
	 * @param context
	 * @param appId
	 * @param userName
	 * @param path
	 * @param weChatCallback
	 */
	public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
		// The callback is stored before sending so that it is in place when onResp runs.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
		req1.userName = userName; // 填小程序原始id
		req1.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		// Only the release build of the mini-program is targeted.
		req1.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req1);
	}
}
