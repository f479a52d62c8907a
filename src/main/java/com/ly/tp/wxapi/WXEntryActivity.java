/*
 * Handles WeChat OpenSDK results for login authorization, message sending and mini-program
 * launches, and starts the login and mini-program requests. The static launchers store the
 * caller's WeChatCallback in a shared static field and then send a request. When this activity is
 * created, it passes its intent to the SDK, which reports the result to onResp. onResp picks a
 * toast and a status code from the error code and the response kind, calls the stored callback,
 * and finishes. Only one callback is held at a time, so each new request replaces the receiver of
 * any earlier one.
 */
package com.ly.tp.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Written by weChatBind and the static launchMiniProgram and read in onResp. Because it is
     * static it outlives any activity instance, and nothing here clears it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler always uses the wx_appid string resource, whatever appId was passed to the
        // launchers.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+baseResp.errCode+",resp.errStr="+baseResp.errStr);
        // Any other error code gets no toast and no callback, but the activity still finishes
        // below.
        switch(baseResp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                //用户同意授权
                if(baseResp instanceof SendAuth.Resp){
                    // An exception from the toast or the callback is printed and swallowed, so
                    // finish() still runs.
                    try{
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) baseResp).code);
                        // Success reports status 1 with the authorization code. Cancel reports 3
                        // and denial reports 2, with a text message for login and an empty string
                        // for mini-program results.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(baseResp instanceof SendMessageToWX.Resp){
                    //分享或者其他
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if(baseResp.getType() == 19){
                    //拉起小程序的返回
                    if(weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if(baseResp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if(weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if(baseResp instanceof SendMessageToWX.Resp) {
                    //分享或者其他
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(baseResp.getType() == 19){
                    //拉起小程序的返回
                    if(weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if(baseResp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if(weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if(baseResp instanceof SendMessageToWX.Resp) {
                    //分享或者其他
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(baseResp.getType() == 19){
                    //拉起小程序的返回
                    if(weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Reached for every response, so the activity never stays on screen after a result.
        finish();
    }

    /**
     * The callback is stored before sending so that onResp can reach it. The request asks for the
     * snsapi_userinfo scope and carries a fixed state string.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app is registered under the given appId before the request is sent.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release mini-program request as the static overload but does not change
     * weChatCallback, so any result goes to the callback stored last.
     */
    private void launchMiniProgram(Context context, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * Replaces the shared callback, then opens the release build of the mini-program named by
     * originId at the given page path. Unlike weChatBind, it uses the two-argument createWXAPI and
     * does not call registerApp.
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
