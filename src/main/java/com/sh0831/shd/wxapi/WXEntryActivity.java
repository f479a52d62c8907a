/*
 * Completes login authorization, share and mini-program launches made through the WeChat Open SDK
 * and reports their results to a callback held in a static field. weChatBind and the static
 * launchMiniProgram store the callback and send a request. When the SDK starts this activity,
 * onCreate passes the intent to handleIntent, which calls onResp. onResp sorts the result by
 * errCode and response kind, reports a status code, and then finishes the activity. A new request
 * replaces the callback of an earlier one that is still pending.
 */
package com.sh0831.shd.wxapi;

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

public class WXEntryActivity  extends Activity implements IWXAPIEventHandler {
	
	/**
	 * One slot shared by all requests. The request methods write it and onResp reads it, so it
	 * must be assigned before sendReq.
	 */
	public static WeChatCallback weChatCallback = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 通过WXAPIFactory工厂，获得IWXAPI的实例
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
		// Turns the launching intent into an onReq or onResp call on this activity.
		wxapi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}
	  
    @Override  
    public void onReq(BaseReq req) {  
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);  
    }  
  
    @Override  
    public void onResp(BaseResp resp) {  
    	LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);  
        // Status codes are 1 for success, 3 for cancel and 2 for denied. For example, a cancelled
        // login gives back(3, "授权取消"). Other errCode values match no case, so no callback is made,
        // but the activity still closes.
        switch (resp.errCode) { 
        case BaseResp.ErrCode.ERR_OK:
        	// Only this login branch catches exceptions, including a null callback. The other
        	// branches let them propagate, though cancel and denied skip a null callback.
        	if(resp instanceof SendAuth.Resp) {
        		try {
        			ToastHelper.INSTANCE.shortToast(this,"授权成功");
        			LogHelper.INSTANCE.i("data===", "===onResp===code received");
        			weChatCallback.back(1, ((SendAuth.Resp)resp).code); 
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            } else if(resp instanceof SendMessageToWX.Resp) {  
            	ToastHelper.INSTANCE.shortToast(this,"分享成功");
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            	weChatCallback.back(1, "");
            } 
            break;  
        case BaseResp.ErrCode.ERR_USER_CANCEL: 
        	if(resp instanceof SendAuth.Resp) {
        		ToastHelper.INSTANCE.shortToast(this,"授权取消");
        		if(weChatCallback != null) weChatCallback.back(3, "授权取消"); 
            } else if(resp instanceof SendMessageToWX.Resp) {
            	ToastHelper.INSTANCE.shortToast(this,"分享取消");
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {       
            	if(weChatCallback != null) weChatCallback.back(3, "");
            }
            break;  
        case BaseResp.ErrCode.ERR_AUTH_DENIED: 
        	if(resp instanceof SendAuth.Resp) {
        		ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
        		if(weChatCallback != null) weChatCallback.back(2, "拒绝授权"); 
            } else if(resp instanceof SendMessageToWX.Resp) {  
            	ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            	if(weChatCallback != null) weChatCallback.back(2, "");
            } 
            break;  
        }  
        // Closes this transient activity once the switch is done, so it does not linger over the
        // caller's screen.
        finish();
    }
    
    /**
     * Stores the callback before sendReq so onResp can find it. It then creates the API with
     * signature checking, registers wx_id and requests the userinfo scope with a fixed state
     * value.
     */
    public static void weChatBind(Context thiz, String wx_id,WeChatCallback callback){
    	weChatCallback = callback;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(thiz, wx_id, true);
		wxapi.registerApp(wx_id);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login"; 
		wxapi.sendReq(req);
	} 
    
    private void launchMiniProgram(Context context, String originalId, String miniProgramPath, String path) {
    	IWXAPI api = WXAPIFactory.createWXAPI(context, originalId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniProgramPath; // 填小程序原始id
		req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
	
    /**
     * Launches the release build of a mini program, with originalId as the app id and
     * miniProgramPath placed in userName. Its result comes back as codes 1, 3 or 2 in onResp.
     */
    public static void launchMiniProgram(Context context, String originalId, String miniProgramPath, String path,WeChatCallback callback) {
    	weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, originalId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniProgramPath; // 填小程序原始id
		req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
