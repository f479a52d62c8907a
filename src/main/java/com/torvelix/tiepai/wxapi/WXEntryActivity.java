/*
 * Handles WeChat's callbacks for login, sharing and mini program launches, and provides static
 * methods that start login and launch requests. Each launcher saves the caller's callback in the
 * shared static field and sends its request through the SDK. When WeChat answers, it opens this
 * activity, the SDK turns the intent into an onResp call, and onResp maps the reply to a toast and
 * a status passed to the callback (1 success, 3 cancelled, 2 denied) before finishing. For login
 * cancel and denial, the callback is only called if one is stored.
 */
package com.torvelix.tiepai.wxapi;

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
    /**
     * Set by the static launchers below before each request; onResp does not null-check it on
     * every path, so a result arriving without a prior launcher call may throw.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The resource app id and signature checking are used to read the intent WeChat delivered.
        // handleIntent runs before super.onCreate and calls onReq or onResp on this instance.
        IWXAPI api= WXAPIFactory.createWXAPI(WXEntryActivity.this, getString(R.string.wx_appid),true);
        api.handleIntent(getIntent(),WXEntryActivity.this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Error codes other than these three fall through the switch with no toast or callback,
        // and the activity still closes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code from SendAuth.Resp. Any
                        // exception from the toast, the log or the callback is caught here so that
                        // finish() is still reached.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    // A successful share gives only a toast, with no callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // Mini program replies are recognised by command type and pass an empty string
                    // with their status.
                    weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Example: cancelling the WeChat login screen gives ERR_USER_CANCEL on a
                    // SendAuth.Resp. With a callback set, it gets status 3 and "授权取消"; without
                    // one, only the toast appears.
                    if (weChatCallback != null) {
                        weChatCallback.back(3,"授权取消");
                    }
                }else if(resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2,"拒绝授权");
                    }
                }else if(resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A denied mini program launch reports status 2 with an empty string.
                    weChatCallback.back(2,"");
                }
                break;
        }
        // This runs after every switch outcome, including unhandled codes, so the activity does
        // not remain on screen.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context act, String wxAppid, WeChatCallback callback) {
        // The stored callback is replaced here, so only the most recent caller hears about this
        // login.
        weChatCallback = callback;
        //初始化IWXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(act, wxAppid, true);
        //注册微信APPID
        api.registerApp(wxAppid);

        SendAuth.Req req = new SendAuth.Req();
        // This requests the user-info scope and sends a fixed state string with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 微信小程序启动
     */
    private void launchMiniProgram(Context act, String wxAppid, String  userName,String path) {
        // This instance method does not touch weChatCallback, so any reply goes to the callback a
        // static launcher stored earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(act, wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信小程序启动
     */
    public static void launchMiniProgram(Context act, String wxAppid, String  userName,String path,WeChatCallback callback) {
        weChatCallback = callback;
        // This is created without signature checking and is not registered, unlike the login
        // launcher.
        IWXAPI api = WXAPIFactory.createWXAPI(act, wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
