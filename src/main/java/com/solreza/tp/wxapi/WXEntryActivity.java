/*
 * Handles WeChat's replies to login, share and other requests and forwards the result to a stored
 * callback. Callers use the static weChatBind or the five-argument launchMiniProgram, which put
 * their callback in the static weChatCallback field and send the request through the WeChat SDK.
 * WeChat later opens this activity: onCreate passes the intent to the SDK, the SDK calls onResp,
 * and onResp toasts, calls back with 1 for success, 2 for denial or 3 for cancellation, then
 * finishes. The callback has to be in place before the reply, and a new request replaces any
 * earlier callback.
 */
package com.solreza.tp.wxapi;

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
 * 此处实现微信的登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Written by the static senders and read by the instance WeChat starts; holds only the most
     * recently supplied callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The reply is dispatched to onReq or onResp here, ahead of super.onCreate; no layout is
        // set because onResp finishes the activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Error code selects the case and the response kind selects the action inside it; login
        // and type-19 replies reach the callback, share replies only toast. Any other error code
        // goes straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 进行拒绝的处理  
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // On the denied and cancelled paths the callback is skipped when none has been
                    // set.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 进行取消的处理  
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                // 第三方授权
                if (resp instanceof SendAuth.Resp) {
                    // If weChatCallback is null, the call below throws inside the try; the
                    // exception is caught and printed, and finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Code 1 carries the authorization code returned by WeChat.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 第三方分享
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // Type-19 success reports code 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached on every path, so the activity closes after handling one reply.
        finish();
    }


    /**
     * 微信第三方登录
     * 第二个参数  微信ID
     */
    public static void weChatBind(Context context, String weChat, WeChatCallback callback) {
        // Setting the callback before sendReq lets onResp find it; registerApp uses the same id
        // passed as weChat.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChat, true);
        api.registerApp(weChat);

        // Login request with profile scope; the reply comes back to onResp as a SendAuth.Resp.
        final SendAuth.Req listener = new SendAuth.Req();
        listener.scope = "snsapi_userinfo";
        listener.state = "diandi_wx_login";
        api.sendReq(listener);
    }

    /**
     * 打开指定小程序
     */
    private void launchMiniProgram(Context context, String wechath, String userName, String path) {
        // Sends the same request as the public overload without touching weChatCallback.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechath);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    public static void launchMiniProgram(Context context, String weChatId, String userName, String path, WeChatCallback callBack) {
        // The callback is stored first so onResp can report the outcome; sendReq is not preceded
        // by registerApp here.
        weChatCallback = callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
