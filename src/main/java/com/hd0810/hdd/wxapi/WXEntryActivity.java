/*
 * Receives the WeChat SDK's replies for login, share and mini program requests and maps them to
 * toasts and a shared callback. weChatBind and the public launchMiniProgram save the caller's
 * callback in the static field before sending a request. The SDK then starts this activity, whose
 * onCreate passes the intent to handleIntent, and the reply reaches onResp. There the callback
 * gets 1, 2 or 3 for success, denial or cancel, and the activity finishes. A login or mini program
 * reply expects the callback to have been saved first.
 */
package com.hd0810.hdd.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
	 * Static so that the request methods and the SDK-started instance running onResp see one
	 * callback. The latest request replaces any earlier one.
	 */
	public static WeChatCallback weChatCallback;
	protected void onCreate(Bundle paramBundle) {
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);

		// The SDK reads the intent and calls onReq or onResp on this instance.
		api.handleIntent(getIntent(), this);
		super.onCreate(paramBundle);
	}
	
	@Override
	public void onReq(BaseReq req) {
		
		// Incoming requests are only logged, and the activity is not finished here.
		LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
	}
	
	@Override
	public void onResp(BaseResp resp) {
		
		LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+ ",resp.errStr="+resp.errStr);
		    // Codes other than the three cases below reach default. They produce no toast or
		    // callback and only close the activity.
		    switch (resp.errCode) {
		        case BaseResp.ErrCode.ERR_AUTH_DENIED:
		        	// The order is login reply, then share reply, then type 19. Shares only show a
		        	// toast.
		        	if (resp instanceof SendAuth.Resp) {
		        		ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
			        	weChatCallback.back(2, "拒绝授权");
		        	} else if (resp instanceof SendMessageToWX.Resp) {
		        		ToastHelper.INSTANCE.shortToast(this, "分享拒绝"); 
		        	} else if (resp.getType() == 19) {	// 小程序返回
		        		weChatCallback.back(2, "");
		        	}
		            break;
		        case BaseResp.ErrCode.ERR_USER_CANCEL:
		        	if (resp instanceof SendAuth.Resp) {
		        		ToastHelper.INSTANCE.shortToast(this, "授权取消");
			        	weChatCallback.back(3, "授权取消");
		        	} else if (resp instanceof SendMessageToWX.Resp) {
		        		ToastHelper.INSTANCE.shortToast(this, "分享取消");
		        	} else if (resp.getType() == 19) {	// 小程序返回
		        		weChatCallback.back(3, "");
		        	}
		            break;
		        case BaseResp.ErrCode.ERR_OK:
		        	if (resp instanceof SendAuth.Resp) {
				        try {
		        		ToastHelper.INSTANCE.shortToast(this, "授权成功");
		                String code = ((SendAuth.Resp) resp).code;
		            	LogHelper.INSTANCE.i("data===","===onResp===code received");
		            	// Success passes 1 with the authorization code. Any exception in the toast
		            	// or the callback is printed and swallowed, so finish is still reached.
		            	weChatCallback.back(1, code);
				        } catch (Exception e) {
				        	e.printStackTrace();
				        }
		        	} else if (resp instanceof SendMessageToWX.Resp) {
		        		ToastHelper.INSTANCE.shortToast(this, "分享成功");
		        	} else if (resp.getType() == 19) {	// 小程序返回
	                    weChatCallback.back(1, "");
		        	}
		            break;
		        default:
		            break;
		        }
	            
		
	    
		// Reached for every code, so each reply closes the activity.
		this.finish();
	} 

    /**
     * 微信授权登录请求
     */
    public static void weChatBind(Context mContext, String wxAppId, WeChatCallback callback) {
    	
    	// Saved before sendReq so the callback exists when the reply arrives.
    	weChatCallback = callback;
    	
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
        api.registerApp(wxAppId);
        
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    
    /**
     * Builds the same request as the public overload without touching weChatCallback. The result
     * then goes to the callback saved by the previous request.
     */
    private void launchMiniProgram(Context mContext, String wxAppId, String mUserName, String mPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req wxreq = new WXLaunchMiniProgram.Req();
        wxreq.userName = mUserName; // 填小程序原始id
        wxreq.path = mPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        wxreq.miniprogramType = 0; // 可选打开	开发版，体验版和正式版
        api.sendReq(wxreq);
     }
    
    public static void launchMiniProgram(Context mContext, String wxAppId, String mUserName, String mPath, WeChatCallback callback) {
    	
    	weChatCallback = callback;
    	
        // Differs from weChatBind: no third factory argument and no registerApp call before
        // sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req wxreq = new WXLaunchMiniProgram.Req();
        wxreq.userName = mUserName; // 填小程序原始id
        wxreq.path = mPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        wxreq.miniprogramType = 0; // 可选打开	开发版，体验版和正式版
        api.sendReq(wxreq);
     }
}
