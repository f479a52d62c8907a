/*
 * Receives the results of login authorization, share and mini-program launch requests sent through
 * the WeChat Open SDK, and passes them to a callback supplied by the caller. The static request
 * methods store that callback in a shared static field and send a request. The SDK later starts
 * this activity, whose onCreate hands the intent to handleIntent, which calls onResp. onResp turns
 * the result into a status code and closes the activity. Each new request overwrites the stored
 * callback.
 */
package com.sh0804.ksh.wxapi;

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
	 * Written by the static request methods and read by onResp. It must be set before sendReq,
	 * because onResp runs in a separate activity instance that has no other route to the caller.
	 */
	public static WeChatCallback weChatCallback = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 通过WXAPIFactory工厂，获得IWXAPI的实例
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
		// Parses the intent the SDK launched this activity with and dispatches it to onReq or
		// onResp below.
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
        // Callback codes are 1 for success, 3 for cancel and 2 for denied. A successful auth
        // passes the authorization code, mini-program results pass an empty string, and share
        // results only show a toast. Any other errCode matches no case and triggers no callback.
        switch (resp.errCode) { 
        case BaseResp.ErrCode.ERR_OK:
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
        		weChatCallback.back(3, "授权取消"); 
            } else if(resp instanceof SendMessageToWX.Resp) {
            	ToastHelper.INSTANCE.shortToast(this,"分享取消");
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {       
            	weChatCallback.back(3, "");
            }
            break;  
        case BaseResp.ErrCode.ERR_AUTH_DENIED: 
        	if(resp instanceof SendAuth.Resp) {
        		ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
        		weChatCallback.back(2, "拒绝授权"); 
            } else if(resp instanceof SendMessageToWX.Resp) {  
            	ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            	weChatCallback.back(2, "");
            } 
            break;  
        }  
        // Closes the activity after the switch, including for error codes that no case handles.
        finish();
    }
    
    /**
     * Sets the callback first, then registers wx_id with signature checking on and sends an auth
     * request for the userinfo scope with a fixed state string.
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
     * Sends a release-type launch with originalId as the SDK app id and miniProgramPath in
     * userName. The outcome reaches the stored callback through the mini-program branches of
     * onResp.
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
