/*
 * Connects the app with the WeChat open SDK for login and for opening mini programs. The static
 * entry points store a WeChatCallback in a shared static field and then send a request. The SDK
 * later delivers the reply to this activity, and onResp turns it into a callback code: 1 for
 * success, 2 for denied and 3 for cancelled. On a successful login the auth code is passed as the
 * message. Only one callback is held at a time, so a new request takes over the listener of any
 * earlier request that has not yet been answered.
 */
package com.braviza.oem.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram, and read in onResp. It is static
     * because the reply arrives in an activity instance that the caller never holds.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle savedInstanceState) {
        // Hands the launching intent to onReq or onResp on this object before super.onCreate runs.
        // No layout is set, because the activity only passes the result on and then finishes.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Branches on errCode first and on the kind of response second. Any errCode outside these
        // three cases leaves the callback untouched and only finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // A denied login reports code 2 with a message. A denied share only shows a toast.
                // A type 19 response reports code 2 with an empty message.
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if(weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                }else if(resp.getType() == 19){
                    if(weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            // Mirrors the denied case, using code 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if(weChatCallback != null) weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                }else if(resp.getType() == 19){
                    if(weChatCallback != null) weChatCallback.back(3,"");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                // The login reply's auth code becomes the callback message. Any exception thrown
                // inside the try, including one when no callback is stored, is only printed, so
                // finish() below still runs.
                if(resp instanceof SendAuth.Resp){
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        weChatCallback.back(1,((SendAuth.Resp)resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                }else if(resp.getType() == 19){
                    weChatCallback.back(1,"");
                }

                break;
            default:
                break;
        }
        // Every reply closes the activity, whatever its code.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context,String wxAppId,WeChatCallback weChatCallback){
        // Overwrites any earlier stored callback, so only the newest request is answered.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // Registers the app id before sending. The launchMiniProgram overloads skip this step.
        api.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. The fixed state value is never checked in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    /**
     * Sends the same request as the public overload but leaves the stored callback as it is, so
     * any reply goes to whichever caller set it last.
     */
    private void launchMiniProgram(Context context,String wxAppId,String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 0 为正式版
        api.sendReq(req);
    }
    /**
     * 跳转微信小程序
     */
    public static void launchMiniProgram(Context context,String wxAppId,String userName,String path,
            WeChatCallback weChatCallback){
        // Replaces the stored callback so the reply to this launch reaches this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 0 为正式版
        api.sendReq(req);
    }

}
