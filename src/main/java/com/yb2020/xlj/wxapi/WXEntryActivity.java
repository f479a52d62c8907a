/*
 * Handles WeChat's replies to sign-in, share and mini-program requests by showing toasts and
 * reporting outcomes through a static WeChatCallback. weChatBind and the static launchMiniProgram
 * store that callback and send their request through the SDK. When WeChat opens this activity,
 * onCreate passes the intent to the SDK, which calls onResp. onResp chooses a branch by error code
 * and kind of reply, then always finishes. Callback codes are 1 for success, 2 for denial and 3
 * for cancellation.
 */
package com.yb2020.xlj.wxapi;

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
     * Shared by weChatBind and the static launchMiniProgram, and replaced by each call, so only
     * the latest caller hears back. It must be set before an auth or mini-program reply arrives,
     * since onResp calls it directly for those; share replies do not use it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource, and handleIntent dispatches the
        // intent's request or reply to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged, and the activity is left open.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The error code selects the outcome, and the reply's class or command type selects the
        // reaction. An error code other than these three reaches only finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
                if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					// Auth denial reports code 2 with the same text the toast shows.
					weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					// A mini-program reply is matched by its command type and reports 2 with an
					// empty message.
					weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {// 授权成功
                    // Any exception from the toast, the log or the callback is printed, and the
                    // activity still finishes.
                    try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
						// On success the authorization code from the reply is handed to the
						// callback as its message.
						weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program success reports 1 with an empty message.
                    weChatCallback.back(1,"");
                }
                break;
        }
        // Every reply ends the activity, whichever branch ran.
        finish();
    }

    /**
     * 微信获取授权码
     * @param context                Context
     * @param wxAppId                appId
     * @param weChatCallback         启动回调
     */
    public static void weChatBind(Context context,String wxAppId, WeChatCallback weChatCallback) {
        // Set before sendReq so that the reply handled in onResp reaches this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        // Both the scope and the state are fixed strings sent with every sign-in request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


	/**
	 * 微信打开小程序
	 *
	 * @param context       Context
	 * @param appId         APPID
	 * @param userName      小程序ID
	 * @param path          小程序路径
	 */
	private void launchMiniProgram(
            Context context,
            String appId,
            String userName,
            String path) {
		// Unlike the static overload, this method does not touch weChatCallback, so a result goes
		// to the callback stored last. Neither launch method calls registerApp.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径
		// Always targets the release build of the mini program.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 微信打开小程序
	 *
	 * @param context       Context
	 * @param appId         APPID
	 * @param userName      小程序ID
	 * @param path          小程序路径
	 * @param weChatCallback 启动回调
	 */
	public static void launchMiniProgram(
			Context context,
			String appId,
			String userName,
			String path,
			WeChatCallback weChatCallback) {
		// Overwrites the callback of any earlier sign-in or launch, so that earlier caller is no
		// longer notified.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

}
