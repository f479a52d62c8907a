/*
 * Handles WeChat's replies to login authorization, message sharing and mini-program launches, then
 * reports them through a single static callback. weChatBind and the static launchMiniProgram set
 * weChatCallback first, then send their request through an IWXAPI. When WeChat returns, it starts
 * this activity, and onCreate feeds the intent to the SDK, which invokes onResp. onResp maps the
 * error code and response kind to a toast and a callback status, then finishes. Because the
 * callback is assigned only in the static senders, one of them must run before its response comes
 * back.
 */
package com.quaverio.md.wxapi;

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

/*
 * 微信客户端回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from resources, not from the caller, and the third argument enables
		// signature checking.
		IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid),true);
		// Parses the launching intent and routes it to onReq or onResp on this handler.
		api.handleIntent(this.getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		// Only logs the request; no reply is produced.
		StringBuilder sb = new StringBuilder();
		sb.append("===onReq===");
		sb.append("req:" + req);

		LogHelper.INSTANCE.i("data===", sb.toString());
	}
	/**
	 * Static, so the instance WeChat starts can read what the static senders wrote. Only the
	 * latest callback is kept, so a newer request replaces the receiver of an older one.
	 */
	public static WeChatCallback weChatCallback;
	@Override
	public void onResp (BaseResp resp) {
		StringBuilder sb = new StringBuilder();
		sb.append("===onResp===");
		sb.append("resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
		LogHelper.INSTANCE.i("data===", sb.toString());
		// The callback gets 1 on success, 3 on user cancel and 2 on denial. Share results only
		// show toasts. Unlisted codes go to default and just finish. For example, a denied login
		// arrives as ERR_AUTH_DENIED and produces a toast and back(2, "拒绝授权") if a callback is
		// stored.
		switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
				//授权和分享没有使用同一个参数，所以需要分两种情况进行处理；
				if (resp instanceof SendAuth.Resp) {//授权
					// Any exception from the toast, the log or the callback is printed, so
					// finish() below still runs.
					try {
						ToastHelper.INSTANCE.shortToast(this, "授权成功");
						LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp)resp).code);
						// Passes the authorization code from the auth response to the caller with
						// status 1.
						weChatCallback.back(1,((SendAuth.Resp)resp).code);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resp instanceof SendMessageToWX.Resp) {//分享
					ToastHelper.INSTANCE.shortToast(this, "分享成功");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					// A mini-program launch is matched by its command type rather than its class,
					// and it reports an empty message.
					weChatCallback.back(1,"");
				}
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {//授权
					ToastHelper.INSTANCE.shortToast(this, "授权取消");
					// The auth cancel report is skipped when no callback has been stored.
					if (weChatCallback != null) {
						weChatCallback.back(3,"授权取消");
					}
				} else if (resp instanceof SendMessageToWX.Resp) {//分享
					ToastHelper.INSTANCE.shortToast(this, "分享取消");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(3,"");
				}
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
					// The auth denial report is likewise skipped when no callback is stored.
					if (weChatCallback != null) {
						weChatCallback.back(2,"拒绝授权");
					}
				} else if (resp instanceof SendMessageToWX.Resp) {
					ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
				} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
					weChatCallback.back(2,"");
				}
                break;
            default:
                break;
        }
		// Reached for every error code, including ones the switch ignores, so the activity closes
		// after a single response.
		finish();
	}

	/***
	 * 微信授权
	 *
	 * @param mContext
	 * @param appId
	 */
	public static void weChatBind(final Context mContext, final String appId, WeChatCallback callBack) {
		// Stored before the request goes out, so that onResp can find it when WeChat returns.
		weChatCallback=callBack;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
		// 将应用的appId注册到微信
		api.registerApp(appId);
		// 发送授权登录信息
		SendAuth.Req req = new SendAuth.Req();
		// 授权读取用户信息
		req.scope = "snsapi_userinfo";
		// 自定义信息
		req.state = "diandi_wx_login";
		// 向微信发送请求
		api.sendReq(req);
	}
	/**
	 * Builds the same release-build launch request as the static overload but does not touch the
	 * stored callback.
	 */
	private void launchMiniProgram(final Context mContext, final String appId, String type,String path) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = type; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
	/**
	 * Opens the mini program whose original id is given as type, at path, in its release build.
	 * The reply returns to onResp with the COMMAND_LAUNCH_WX_MINIPROGRAM type. Unlike weChatBind,
	 * it neither turns on signature checking nor registers the app id.
	 */
	public static void launchMiniProgram(final Context mContext, final String appId, String type,String path, WeChatCallback callBack){
		weChatCallback=callBack;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = type; // 填小程序原始id
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
