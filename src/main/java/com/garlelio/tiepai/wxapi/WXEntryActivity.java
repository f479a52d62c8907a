/*
 * Sends WeChat login and mini-program requests and receives their results. weChatBind and
 * launchMiniProgram keep the caller's callback in a static field, then send a request through the
 * OpenSDK. WeChat answers by launching this activity, whose onCreate passes the intent to the SDK
 * so that onResp runs. onResp picks a status from the error code and response type: 1 for success,
 * 2 for denied, 3 for cancelled. It calls the stored callback, toasts login and share outcomes,
 * and finishes the activity.
 */
package com.garlelio.tiepai.wxapi;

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

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Holds the callback from the latest weChatBind or launchMiniProgram call; each call replaces
     * it, so only the newest caller hears the result. onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The true flag makes the SDK verify the WeChat app's signature; the app id is read from
        // the wx_appid resource.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        // The SDK decodes the launching intent and dispatches to onReq or onResp here; this
        // activity shows no layout of its own.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" +resp.errCode+",resp.errStr="+resp.errStr);
        // Example: the user refuses authorization, so errCode is ERR_AUTH_DENIED and resp is a
        // SendAuth.Resp; a toast appears and the callback gets 2 with the same text. Share
        // responses only toast and do not call the callback.
        switch(resp.errCode){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
            // A successful login delivers the code from SendAuth.Resp with status 1; a successful
            // mini-program launch delivers 1 and an empty string.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }

        // Runs after any response, even one no case matches, so each launch handles exactly one
        // result and closes.
        finish();

    }


    /**
     * Storing the callback first lets onResp find it. appId is registered with WeChat, then an
     * auth request with scope snsapi_userinfo is sent, and its state value comes back in the
     * response. This method returns before the user answers, and the result arrives in onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);

        SendAuth.Req req1 = new SendAuth.Req();
        req1.scope = "snsapi_userinfo";
        req1.state = "diandi_wx_login";
        iwxapi.sendReq(req1);
    }



    /**
     * Builds the same request as the static overload without touching weChatCallback, so the
     * result goes to whichever callback was set last.
     */
    private void launchMiniProgram(Context context, String appId, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Launches the release build of the mini-program given by username, opened at path; onResp
     * reports 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context, String appId, String username, String path,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
