/*
 * Starts WeChat login and mini program launch requests, and handles the results WeChat sends back
 * for login, share and mini program requests. Each static launcher saves its WeChatCallback in one
 * static field and sends the request through the WeChat SDK. When WeChat opens this activity,
 * onCreate passes the intent to the SDK, which calls onResp. onResp toasts, reports 1 for success,
 * 2 for denied or 3 for cancelled to the saved callback, and finishes. A later request overwrites
 * the saved callback, so only the most recent caller hears any result.
 */
package com.yb2020.zzsh.wxapi;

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
     * Links the static launchers to the activity instance WeChat opens. It is written before each
     * request and never reset here.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses WeChat's intent and calls back onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Codes other than denied, cancelled and success reach finish() with no toast and no
        // callback. Share results show a toast but never call the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:{
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if(weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if(weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:{
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if(weChatCallback != null) weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if(weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_OK:{
               if (resp instanceof SendAuth.Resp) {
                   try{
                       ToastHelper.INSTANCE.shortToast(this,"授权成功");
                       LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                       // There is no null check. A missing callback throws, the exception is
                       // caught below, and the activity still finishes. On success the callback
                       // gets status 1 with the authorization code.
                       weChatCallback.back(1,((SendAuth.Resp) resp).code);
                   }catch (Exception e){
                        e.printStackTrace();
                   }
               }else if(resp instanceof SendMessageToWX.Resp){
                   ToastHelper.INSTANCE.shortToast(this,"分享成功");
               }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                   // Unlike the login success branch, this one checks for a missing callback. It
                   // reports status 1 with empty text.
                   if(weChatCallback != null) weChatCallback.back(1,"");
               }
               break;
            }
        }
        // Reached for every response, so the activity always closes after one result.
        finish();
    }

    /**
     * 微信登录
     * @param context 上下文
     * @param appId 在微信开放平台注册的应用ID
     * @param callback 登录微信的回调
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback){
        // Saved before sending, since the response is handled by a different instance that reads
        // only this static field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId,true);
        // Registers the app ID with WeChat before the request is sent.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends this state back inside the SendAuth.Resp.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Sends the same launch request as the public overload but skips registering the app ID and
     * does not set the callback. Its result is reported to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context,String appId,String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * @param context 上下文
     * @param appId 在微信开放平台注册的应用ID
     * @param userName 小程序id
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     * @param callback 小程序返回的回调
     */
    public static void launchMiniProgram(Context context,String appId,String userName,String path,WeChatCallback callback) {
        // Overwrites any stored callback. The launch result later arrives as status 1, 2 or 3 with
        // empty text.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
