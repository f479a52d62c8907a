/*
 * Connects the app to WeChat for login authorization and mini-program launches. The static
 * starters weChatBind and launchMiniProgram store the caller's WeChatCallback in a shared static
 * field and then send a request through the SDK. WeChat later starts this activity, and onCreate
 * hands the incoming intent to the SDK, which calls back onReq or onResp. onResp turns the result
 * into a toast and a callback status (1 success, 2 denied, 3 cancelled) and then finishes the
 * activity. A starter must run before the response arrives so the callback is set, and each call
 * replaces the callback stored by the previous one.
 */
package com.belvevex.tp.wxapi;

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
	/*微信回调*/
	public static WeChatCallback weChatCallback;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 // The app id comes from the wx_appid string resource, and handleIntent dispatches the
		 // parsed message to onReq or onResp on this instance.
		 IWXAPI api=  WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		 api.handleIntent(getIntent(),this);
	        super.onCreate(savedInstanceState);
	    }
	@Override
	public void onReq(BaseReq req) {
		LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
	}
	
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
		// Only the ok, user-cancel and auth-denied codes are handled; any other code skips the
		// switch and goes straight to finish(). Within each case the response type is tested in
		// the order auth, share, then mini program.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: //授权信息返回
			if (resp instanceof SendAuth.Resp) {
		        try {
		        	ToastHelper.INSTANCE.shortToast(this,"授权成功");
					String code = ((SendAuth.Resp) resp).code;
					LogHelper.INSTANCE.i("data===", "===onResp===code received");
					// Status 1 carries the authorization code from the response as its payload.
					weChatCallback.back(1, code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(resp instanceof SendMessageToWX.Resp){//分享
				// A share result only shows a toast and makes no callback.
				ToastHelper.INSTANCE.shortToast(this,"分享成功");
			}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				if (weChatCallback != null) weChatCallback.back(1, "");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
			if (resp instanceof SendAuth.Resp) {
		        ToastHelper.INSTANCE.shortToast(this,"授权取消");
		        if (weChatCallback != null) weChatCallback.back(3, "授权取消");
			}else if(resp instanceof SendMessageToWX.Resp){//分享
				ToastHelper.INSTANCE.shortToast(this,"分享取消");
			}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				if (weChatCallback != null) weChatCallback.back(3, "");
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户拒绝授权
			if (resp instanceof SendAuth.Resp) {
		        ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
		        if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
			}else if(resp instanceof SendMessageToWX.Resp){//分享
				ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
			}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				if (weChatCallback != null) weChatCallback.back(2, "");
			}
			break;
		}
		
		// Runs after every response, whether handled or not, so the activity closes once any
		// result arrives.
		finish();
	}
	
	/**
	 * 微信绑定
	 */
    public static void weChatBind(Context context, String appId,WeChatCallback wcc) {
    	// Stored before the request is sent so that onResp, running in a new activity instance,
    	// can reach this caller.
    	weChatCallback = wcc;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; onResp never reads the fixed state string back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }
    
    public static void launchMiniProgram(Context context, String appId, String originId, String path,WeChatCallback wcc){
    	weChatCallback = wcc;
    	  // No registerApp call is made here; the result returns through onResp's mini-program
    	  // branch as status 1, 3 or 2 with an empty payload.
    	  IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
    	    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    	    req.userName = originId; // 填小程序原始id
    	    req.path = path;                  // 拉起小程序页面的路径
    	    // 打开正式版
    	    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
    	    api.sendReq(req);
    }
    /**
     * Builds the same request as the public overload but does not set weChatCallback, so a
     * response goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context,String appId, String originId, String path){
    	  IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
    	    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    	    req.userName = originId; // 填小程序原始id
    	    req.path = path;                  // 拉起小程序页面的路径
    	    // 打开正式版
    	    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
    	    api.sendReq(req);
    }
}
