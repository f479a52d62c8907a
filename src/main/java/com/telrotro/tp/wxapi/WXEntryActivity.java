/*
 * Sends WeChat login and mini-program launch requests and reports WeChat's answers back to the
 * caller. The static weChatBind and launchMiniProgram keep the caller's callback in a shared
 * static field before sending through the SDK. When WeChat returns, it starts this activity;
 * onCreate passes the intent to the SDK, which delivers the reply to onResp. onResp turns the
 * error code into 1 (ok), 2 (denied) or 3 (cancelled), shows toasts for login and share, notifies
 * the callback for login and mini-program replies, and finishes. A login or mini-program reply
 * needs a stored callback.
 */
package com.telrotro.tp.wxapi;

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
     * Shared between the static senders and the activity instance WeChat creates later; the latest
     * weChatBind or launchMiniProgram call decides which callback hears the reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources with signature checking on; handleIntent turns
        // WeChat's intent into a call to onReq or onResp here.
        IWXAPI api =  WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // response type 19: mini program launch
        switch (resp.errCode) {
            // Login denial sends 2 and the toast text, share denial only toasts, and mini-program
            // denial sends 2 with an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType()==19){
                    weChatCallback.back(2,"");
                }
                break;
            // Cancellation splits the same way as denial but reports status 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType()==19){
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful login sends 1 together with the code field of the SendAuth
                // response; a successful mini-program launch sends 1 with an empty string.
                if (resp instanceof SendAuth.Resp) {
                    // Any exception here is printed and swallowed so the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+ ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType()==19){
                    weChatCallback.back(1,"");
                }
                break;
        }
        // Reached for every error code, including ones outside the three cases, so the activity
        // closes after each handled reply.
        finish();
    }

    /**
     * Sets the callback first so it is in place when WeChat answers, registers the app id, then
     * requests a login with the snsapi_userinfo scope and a fixed state value.
     */
    public static void weChatBind(Context context, String WeChatPayAppId, WeChatCallback callBack){
        weChatCallback=callBack;
        IWXAPI api =  WXAPIFactory.createWXAPI(context, WeChatPayAppId,true);
        api.registerApp(WeChatPayAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * userName 小程序微信id
     * path  打开的页面路径，如果为空则打开首页。填写格式举例， path is "?foo=bar"
     */
    private void launchMiniProgram(Context context, String WeChatPayAppId,String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatPayAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Keeps the callback and sends a launch for the given original id and path; the answer arrives
     * in onResp as type 19.
     */
    public static void launchMiniProgram(Context context, String WeChatPayAppId, String userName, String path, WeChatCallback callBack) {
        weChatCallback=callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatPayAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
