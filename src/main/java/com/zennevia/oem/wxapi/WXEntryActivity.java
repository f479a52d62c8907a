/*
 * Starts WeChat login and mini program launches, and turns the replies into toasts and callback
 * calls. The static starters store the caller's WeChatCallback in the shared static field and send
 * a request through the SDK. When a reply comes back, onCreate hands the intent to the SDK, which
 * calls onResp. onResp maps the code and reply kind to a status (1 success, 2 denied, 3 cancelled)
 * for the callback, then closes the activity.
 */
package com.zennevia.oem.wxapi;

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
	/**
	 * Shared by all instances and overwritten by each static starter; it is never cleared, so the
	 * request started last decides which callback hears the next reply.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		// Parses the reply carried by the launching intent and calls onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq baseReq)
	{
		LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + baseReq);
	}

	@Override
	public void onResp(BaseResp baseResp)
	{
		LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
		// Only OK, user cancel and auth denied are mapped; any other code skips the switch and the
		// activity just closes.
		switch(baseResp.errCode)
		{
			case BaseResp.ErrCode.ERR_OK:
				if(baseResp instanceof SendAuth.Resp)
				{
					// An exception from the toast or callback, such as when no callback is stored,
					// is printed here so finish still runs.
					try
					{
						ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) baseResp).code);
						// Status 1 carries the authorization code itself, not a message, as the
						// text.
						weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(baseResp instanceof SendMessageToWX.Resp)
				{
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
				}
				else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
				{
					weChatCallback.back(1, "");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
				if(baseResp instanceof SendAuth.Resp)
				{
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
					weChatCallback.back(3, "授权取消");
				}
				else if(baseResp instanceof SendMessageToWX.Resp)
				{
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
				}
				else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
				{
					weChatCallback.back(3, "");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
				if(baseResp instanceof SendAuth.Resp)
				{
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
					weChatCallback.back(2, "拒绝授权");
				}
				else if(baseResp instanceof SendMessageToWX.Resp)
				{
					ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
				}
				else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
				{
					weChatCallback.back(2, "");
				}
				break;
		}
		// Reached after every case, including unmapped codes, so the activity closes itself once
		// the reply is handled.
		finish();
	}

	/**
	 * 微信登录，仅是获取code
	 */
	public static void weChatBind(Context context, String WX_APP_ID, WeChatCallback callback)
	{
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		// Registers the app id before sending; the result returns through onResp, which gives the
		// code to the callback set just above.
		api.registerApp(WX_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

	/**
	 * 打开微信小程序
	 */
	private void launchMiniProgram(Context context, String WX_APP_ID, String userName, String path)
	{
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

	/**
	 * 打开微信小程序指定页面
	 */
	public static void launchMiniProgram(Context context, String WX_APP_ID, String userName, String path, WeChatCallback callback)
	{
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}

}
