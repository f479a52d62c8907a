/*
 * Relays results from the WeChat SDK back into the app. Static starters store a WeChatCallback in
 * a shared static field and send an auth or mini-program request. When WeChat later opens this
 * activity, onCreate hands the launch intent to the SDK, which dispatches it to onResp. onResp
 * maps the response code and type to a toast and a callback code, then closes the activity.
 * Because the callback lives in one static field, a start call must come before the response
 * arrives, and each new start call replaces the previous callback.
 */
package com.obtaro.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Written by the static starters and read by whichever activity instance receives the
     * response; it is null if no starter has run in this process.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true asks the SDK to check the calling app's signature; handleIntent parses the
        // launch intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
	public void onReq(BaseReq req) {
    	// Requests coming from WeChat are only logged, and this path does not call finish().
    	LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
	}

	@Override
	public void onResp(BaseResp resp) {
    	LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
    	// callback codes: 1 success, 2 refused, 3 cancelled
    	switch (resp.errCode) {
		// On success, an auth response hands the authorization code to the callback, a share
		// response only shows a toast, and a mini-program launch reports 1 with an empty message.
		case 0:
			if (resp instanceof SendAuth.Resp) {
				try {

                    ToastHelper.INSTANCE.shortToast(this, "授权成功");
					LogHelper.INSTANCE.i("data===","===onResp===code received");
                    // A null weChatCallback would throw here and be swallowed by the catch; the
                    // other branches check for null instead.
                    weChatCallback.back(1,(((SendAuth.Resp)resp).code));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(resp instanceof SendMessageToWX.Resp){
                ToastHelper.INSTANCE.shortToast(this, "分享成功");
			}else if (resp.getType() ==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                if (weChatCallback != null) weChatCallback.back(1,"");
            }
			break;
		// -2 is treated as a cancel; for example, a cancelled auth shows a toast and reports 3
		// with that same text.
		case -2:
			if (resp instanceof SendAuth.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "授权取消");
                if (weChatCallback != null) weChatCallback.back(3,("授权取消"));
			} else if(resp instanceof SendMessageToWX.Resp){
                ToastHelper.INSTANCE.shortToast(this, "分享取消");

            } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                if (weChatCallback != null) weChatCallback.back(3,"");

            }
			break;
		// -4 is treated as a refusal and reported as 2 for auth and mini-program responses; a
		// refused share only gets a toast.
		case -4:
			if (resp instanceof SendAuth.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                if (weChatCallback != null) weChatCallback.back(2,("拒绝授权"));
			} else if(resp instanceof SendMessageToWX.Resp){
                ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
			} else if(resp.getType() ==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                if (weChatCallback != null) weChatCallback.back(2,"");
            }
			
			break;
		// Any other code gets no toast and no callback, but the activity still finishes below.
		default:
			
			break;
		}
    	// Runs for every response code, so the activity does not stay on screen once a response
    	// has been handled.
    	finish();
	}


    /**
     * 微信授权绑定
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before the request is sent so that onResp, running in a later activity instance,
        // can find it.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        // The scope asks for user-info access; the state string comes back with the response, but
        // onResp does not check it.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }



    /**
     * Builds the same request as the static overload below, without storing a callback.
     */
    private void launchMiniProgram(Context contextAty,String appId,String userId,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(contextAty, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * Stores the callback, then asks WeChat to open the mini program with the id userId at the
     * given path, in its release build. The outcome arrives in onResp as a
     * COMMAND_LAUNCH_WX_MINIPROGRAM response.
     */
    public static void launchMiniProgram(Context contextAty,String appId,String userId,String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(contextAty, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }




}
