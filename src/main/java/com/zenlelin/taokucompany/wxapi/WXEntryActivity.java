/*
 * Handles WeChat login and mini-program launches via the OpenSDK, and their callbacks when WeChat
 * reopens this activity. Each static starter saves a WeChatCallback in one shared static field
 * before sending its request. On return, onCreate passes the intent to the SDK, and onResp maps
 * the errCode and response kind to a status of 1, 2 or 3, shows a toast where needed and finishes.
 * Because only one listener is kept, the latest starter call receives whichever result comes next.
 */
package com.zenlelin.taokucompany.wxapi;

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
     * Single shared listener, replaced by weChatBind and the public launchMiniProgram; nothing
     * clears it after a result, so it stays until the next starter call.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle bundle) {
        // Signature checking is switched on by the true flag; handleIntent delivers the intent's
        // payload to onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Status mapping: 1 success, 2 denied, 3 cancelled; other errCodes skip all cases and only
        // finish runs. Share results show a toast without calling back. Example: a denied login
        // gives ERR_AUTH_DENIED with a SendAuth.Resp, so the toast appears and back(2, ...) is
        // called.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if(weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if(resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if(weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if(weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if(resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if(weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if(resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions; a null weChatCallback in the type 19
                    // success branch throws out of onResp.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The value passed with status 1 is the authorization code from
                        // SendAuth.Resp rather than a message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1,"");
                }
                break;

        }
        // Runs after any response, whichever branch was taken.
        finish();
    }

    public static void weChatBind(Context context,String appID,WeChatCallback gatewayPayCallback){
        weChatCallback=gatewayPayCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID,true);
        api.registerApp(appID);
        SendAuth.Req req=new SendAuth.Req();
        req.scope="snsapi_userinfo";
        // onResp does not check the returned state, so this constant is never compared in this
        // class.
        req.state="diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Leaves weChatCallback untouched, creates the API without the signature flag and skips
     * registerApp, so its result goes to the last stored listener.
     */
    private void launchMiniProgram(Context context,String appID,String userName, String path) {
    	  IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
    
    /**
     * Saves the callback, then sends a release-type launch request; unlike weChatBind it never
     * calls registerApp.
     */
    public static void launchMiniProgram(Context context,String appID,String userName, String path,WeChatCallback gatewayPayCallback) {
    	 weChatCallback = gatewayPayCallback;
         IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    
}
