/*
 * Connects the app to the WeChat OpenSDK for login authorization and mini-program launches. The
 * static weChatBind and launchMiniProgram methods store the caller's WeChatCallback in a shared
 * static field and then send a request to WeChat. When WeChat starts this activity with its reply,
 * onCreate passes the intent to the SDK, which calls onResp. onResp turns the result code and
 * response type into a callback status (1 success, 2 denied, 3 cancelled) and a toast, then
 * finishes the activity. The callback must be stored before the reply arrives, and each new
 * request replaces any callback still pending.
 */
package com.fenlerio.tiepai.wxapi;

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
	 * Shared between the static request methods and the activity instance WeChat launches later,
	 * so only the most recently registered callback receives a reply.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent parses the reply carried by the launching intent and dispatches it to onReq
		// or onResp on this instance.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// The error code picks the case, and the response class inside it picks the action.
		// SendAuth.Resp means login, so it gets a toast and a callback. SendMessageToWX.Resp means
		// a share, which gets a toast but no callback. A launch-mini-program type gets a callback
		// with an empty message. Any other code falls to default and only closes the screen.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
				weChatCallback.back(2,"拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				weChatCallback.back(2,"");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消授权
			if (resp instanceof SendAuth.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"授权取消");
				weChatCallback.back(3,"授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享取消");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				weChatCallback.back(3,"");
			}
			break;
		case BaseResp.ErrCode.ERR_OK:// 同意授权
			if (resp instanceof SendAuth.Resp) {
				try {
					ToastHelper.INSTANCE.shortToast(this,"授权成功");
					LogHelper.INSTANCE.i("data===","===onResp===code received");
					// Status 1 hands over the authorization code from the login reply; only this
					// branch catches exceptions the callback throws.
					weChatCallback.back(1,((SendAuth.Resp) resp).code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享成功");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
				weChatCallback.back(1,"");
			}
			break;
		default:
			break;
		}
		// Reached for every response, including unmatched codes, so the activity closes after
		// handling any reply.
		finish();
	}

	/**
	 * Registers the app id with WeChat and sends a login request with scope snsapi_userinfo; the
	 * outcome arrives later through onResp, not as a return value.
	 */
	public static void weChatBind(Context mContext,String weChatAppID, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
		//通过WXAPIFactory工厂获取IWXApI的示例
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatAppID, true);
		//将应用的appId注册到微信
		api.registerApp(weChatAppID);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state value in its response, but onResp does not compare it.
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * Builds the same request as the static overload but stores no callback, so a reply would go
	 * to whichever callback is already set.
	 */
	private void launchMiniProgram(Context mContext,String weChatAppID, String miniProgramAppId, String miniProgramSerialNo) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatAppID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniProgramAppId; // 填小程序原始id
		req.path = miniProgramSerialNo;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
    }

    /**
     * Opens the release build of the given mini-program at the given path. The reply reaches
     * onResp as a launch-mini-program response and yields status 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context mContext,String weChatAppID, String miniProgramAppId, String miniProgramSerialNo, WeChatCallback weChatCallback) {
		WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramAppId; // 填小程序原始id
        req.path = miniProgramSerialNo;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
