/*
 * Starts WeChat login authorization and mini-program launches, and also serves as the activity
 * WeChat opens to deliver their results. Each public static starter saves the caller's
 * WeChatCallback in a static field and then sends its request. onResp reads that field when the
 * result comes back, so a request sent before an earlier result arrives takes that result's
 * callback. onCreate gives the incoming intent to the SDK, which calls onReq or onResp. onResp
 * turns the outcome into a status code and message, shows a toast and finishes.
 */
package com.zentania.oem.wxapi;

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

/**
 * 微信授权回调 返回结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Written by weChatBind and the public launchMiniProgram, read by onResp; only the latest
	 * caller's callback is kept.
	 */
	public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the intent WeChat sent and calls onReq or onResp here, using the app
        // id from the wx_appid resource.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onReq(BaseReq req) {
        // Incoming WeChat requests are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Error codes other than these three fall through every case, so the activity closes
        // without notifying the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Callback status values are 1 for success, 3 for cancel and 2 for denial; a
                // successful login passes the authorization code, as in back(1, code).
                if(resp instanceof SendAuth.Resp){
                    // Any exception from the toast, log or callback here is printed and swallowed,
                    // so finish() is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp) resp).code);
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    // Shares only produce a toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(1,"");
				}
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(3,"");
				}
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
					weChatCallback.back(2,"");
				}
                break;
        }
        // This screen exists only to receive results, so it closes after each response whatever
        // its code.
        finish();
    }
	

	/**
	 * 绑定微信
	 * @param context  上下文
	 * @param openId  微信 AppId
	 * @param weChatCallback  结果回调
	 */
	public static void weChatBind(Context context, String openId,WeChatCallback weChatCallback) {
		// The callback must be in place before sendReq, since onResp picks it up only from this
		// static field.
		WXEntryActivity.weChatCallback = weChatCallback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, openId, true);
        // The openId argument serves as the app id for creating and for registering the API.
        api.registerApp(openId);
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for user-info authorization; the fixed state string is
        // returned unchanged in the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
	}


	//跳小程序
	private void launchMiniProgram(final Context context,final String openId,final String userName,final String path) {

		// The stored callback is not changed here, so any result goes to the callback that was set
		// last.
		IWXAPI api = WXAPIFactory.createWXAPI(context,openId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 小程序原始id
		req.path = path;
		// This always requests the release build of the mini-program.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * 跳小程序
	 * @param context      上下文
     * @param openId  微信 AppId
     * @param userName  小程序原始id
	 * @param path  小程序页面路径
	 * @param weChatCallback  结果回调
     */
	public static void launchMiniProgram(final Context context, final String openId, final String userName, final String path, final WeChatCallback weChatCallback) {

		// With the callback stored first, onResp can report this launch as status 1, 2 or 3 with
		// an empty message.
		WXEntryActivity.weChatCallback = weChatCallback;
		// The API is created without the check flag and registerApp is not called, unlike in
		// weChatBind.
		IWXAPI api = WXAPIFactory.createWXAPI(context,openId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 小程序原始id
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
