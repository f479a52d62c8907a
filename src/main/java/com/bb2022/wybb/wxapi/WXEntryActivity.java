/*
 * Runs WeChat login and mini-program launches and receives their results. weChatBind or the static
 * launchMiniProgram stores the caller's WeChatCallback in a static field and then sends the
 * request through the WeChat SDK. WeChat later opens this activity, and onCreate hands the
 * incoming intent to the SDK, which calls onResp. onResp turns the result into a toast and a
 * callback code (1 success, 2 denied, 3 cancelled) and then finishes the activity, so the callback
 * must be stored before the request is sent.
 */
package com.bb2022.wybb.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from string resources, not passed in; true turns on the SDK's
        // signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the result WeChat put in the intent and calls onReq or onResp on this
        // object before super.onCreate is reached; no layout is set because onResp finishes the
        // activity.
        api.handleIntent(getIntent(), this);
//实质是把get到的intent传递给接口，接口方法回调；
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onReq(BaseReq req)
	{
		// Requests coming from WeChat are only logged; nothing else handles them.
		LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp)
	{
		// The errCode picks the outcome, and the response's class or type picks the flow: login
		// (SendAuth), share (SendMessageToWX) or mini-program launch. Any errCode outside the
		// three cases below is only logged before finish().
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		switch (resp.errCode)
		{
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// A login denial reaches the callback as code 2 with a message, a mini-program
				// denial as 2 with an empty string, and a share denial gets only a toast.
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(2, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// Cancel follows the denial case but reports code 3.
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					if (weChatCallback != null) weChatCallback.back(3, "授权取消");
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					if (weChatCallback != null) weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				// On success a login reports code 1 with the authorization code from the response.
				// That branch sits in a try, so any exception from the toast, log or callback is
				// printed and finish() still runs.
				if (resp instanceof SendAuth.Resp) {
					//用于授权登录
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
						weChatCallback.back(1, ((SendAuth.Resp) resp).code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					//用于分享成功回调
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					//用于打开小程序成功回调
					weChatCallback.back(1, "");
				}

				break;
		}

		// Every response reaches finish(), including unhandled errCodes, so each result closes
		// this entry activity.
		finish();
	}
    /**
     * Shared by the static senders and the activity instance WeChat creates; each send overwrites
     * it, so only the latest caller's callback hears a result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * 微信登录
	 *
	 * @param mContext            上下文
	 * @param mWxLoginAppId       微信登录appid
	 * @param mWeChatCallback  实例化
	 */
    public static void weChatBind(Context mContext,
								  String mWxLoginAppId,
								  WeChatCallback mWeChatCallback) {
        // Stored before sendReq so it is in place when WeChat reopens this activity with the
        // response.
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWxLoginAppId, true);
        // registerApp runs before sendReq so the request goes out under this app id.
        api.registerApp(mWxLoginAppId);
		SendAuth.Req req = new SendAuth.Req();
		// The scope requests user-info authorization; the state string travels with the request,
		// and onResp does not check it on return.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
    }

	/**
	 * Builds the same launch request as the static overload but leaves weChatCallback unchanged.
	 */
	private void launchMiniProgram(Context mContext, String mWxLoginAppId, String originId, String path) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWxLoginAppId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originId; // 小程序原始id
		req.path = path;            ////拉起小程序页面的路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	public static void launchMiniProgram(Context mContext,
								  String mWxLoginAppId,
								  String originId,
								  String path,
								  WeChatCallback mWeChatCallback) {
		// Unlike weChatBind, this creates the API without the signature-check argument and sends
		// without calling registerApp.
		weChatCallback = mWeChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWxLoginAppId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originId; // 小程序原始id
		req.path = path;            ////拉起小程序页面的路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
