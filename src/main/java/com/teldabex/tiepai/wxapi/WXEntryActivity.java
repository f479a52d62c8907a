/*
 * Handles the replies WeChat sends after a login authorization, a share or a mini program launch,
 * and provides the static calls that send the login and mini program requests. Each sending call
 * stores the caller's WeChatCallback in a shared static field before it calls sendReq. WeChat then
 * opens this activity, onCreate hands the intent to onResp, and onResp shows a toast, reports
 * status 1, 2 or 3 to the stored callback, and finishes. Shares only produce toasts and never
 * reach the callback.
 */
package com.teldabex.tiepai.wxapi;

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
	 * Set by weChatBind or launchMiniProgram before the request is sent; onResp skips it when
	 * null for denied or cancelled replies, but a successful mini program reply with no request
	 * made here first throws.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Creates the SDK entry with the app id from resources, and handleIntent dispatches the
		// incoming intent to onReq or onResp of this activity.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogHelper.INSTANCE.i("data===","===onReq===" + "req:" + baseReq);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		// The code decides success, denial or cancellation; the reply's class or type then decides
		// which message and status apply. Any other code falls to default and only closes the
		// screen.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
			} else if (resp instanceof SendMessageToWX.Resp) {
                ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                if (weChatCallback != null) weChatCallback.back(2, "");
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				// Wraps the toast, log and callback so that any exception they throw is printed
				// and finish() still runs.
				try {
                    ToastHelper.INSTANCE.shortToast(this, "授权成功");
                    LogHelper.INSTANCE.i("data===","===onResp===" + "code received");
                    // On success, the authorization code from the reply is passed as the message
                    // with status 1.
                    weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                } catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resp instanceof SendMessageToWX.Resp) {
				ToastHelper.INSTANCE.shortToast(this,"分享成功");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                weChatCallback.back(1, "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "授权取消");
                if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			} else if (resp instanceof SendMessageToWX.Resp) {
                ToastHelper.INSTANCE.shortToast(this,"分享取消");
			} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                if (weChatCallback != null) weChatCallback.back(3, "");
			}
			break;
		default:
			break;
		}
		// Every path ends here, so each reply closes the activity.
		finish();
	}

	/**
	 * 微信绑定
	 */
	public static void weChatBind(Context context,String wx_appid, WeChatCallback callback) {
		// Set before the request goes out so onResp in the reply's activity instance can find it.
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context,wx_appid, true);
		// 将该app注册到微信
        api.registerApp(wx_appid);
		SendAuth.Req req = new SendAuth.Req();
		// Asks for profile access; WeChat echoes the state string back in the reply, but onResp
		// does not read it.
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		api.sendReq(req);
	}

    private void launchMiniProgram(Context context, String appId, String orginId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orginId; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径
        req.miniprogramType = 0;
        api.sendReq(req);
    }
    /*
     * 微信打开小程序
     *
     * */
    public static void launchMiniProgram(Context context, String appId, String orginId, String path, WeChatCallback callback) {
        // The mini program's reply comes back as type COMMAND_LAUNCH_WX_MINIPROGRAM and is
        // reported with an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orginId; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径
        // 0 is the SDK's release type, so the published mini program opens.
        req.miniprogramType = 0;
        api.sendReq(req);
    }

}
