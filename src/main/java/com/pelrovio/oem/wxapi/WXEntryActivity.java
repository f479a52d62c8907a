package com.pelrovio.oem.wxapi;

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

/**
 * WeChat delivers login, share and mini program results to this activity by opening it, and it
 * closes itself after handling one result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every caller: each weChatBind or launchMiniProgram call overwrites it, so only the
     * most recent caller hears the result. Nothing here resets it, and onResp tolerates it being
     * null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources rather than from the one passed to weChatBind, so both
        // must name the same WeChat app for the result intent to be accepted.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent runs before super.onCreate, so onResp, which may call finish(), runs before
        // the activity has finished its own creation.
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 微信返回结果的回调函数。回调码：1 成功，2 拒绝，3 取消。
     */
    @Override
    public void onResp(BaseResp resp) {
        // Logged before the switch, so every response, including unhandled error codes, leaves a
        // trace.
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode
                + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    // Only the login branch catches around its callback call; the others check for
                    // null. An exception thrown by a missing weChatCallback or by the callback
                    // itself is printed and swallowed, and the activity still finishes.
                    try {
                        //微信授权登录调用后回调
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Code 1 means success. The second argument is the temporary authorization
                        // code, which the callback owner exchanges for a token.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //微信分享后回调
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini program results pass an empty string as the message, so callers must
                    // rely on the code alone.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //微信分享后回调
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //微信分享后回调
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Other error codes, such as send failures or an unsupported request, get no toast and
            // no callback, so a pending caller is never told.
            default:
                break;
        }
        // Runs for every response, so this entry screen never stays visible.
        finish();
    }

    /**
     * 拉取微信，授权登录
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        // Stored before the request is sent, so the callback is already in place when WeChat
        // answers through onResp.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        SendAuth.Req req2 = new SendAuth.Req();
        // The state is returned by WeChat with the result. It is a fixed string here and is not
        // compared in onResp.
        req2.scope = "snsapi_userinfo";
        req2.state = "diandi_wx_login";
        api.sendReq(req2);
    }

    /**
     * 唤起微信小程序
     *
     * @param appId    应用的AppID
     * @param oriId    小程序的原始ID
     * @param url      需要打开的页面路径
     */
    private void launchMiniProgram(Context context, String appId, String oriId, String url) {
        // Unlike the other requests, this one neither registers the app nor enables signature
        // checking.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oriId; // 填小程序原始id
        req.path = url;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 唤起微信小程序
     *
     * @param context  上下文
     * @param appId    应用的AppID
     * @param oriId    原始id，是小程序开发者平台中的参数(在小程序开发者平台查找)
     * @param path     自定义拉起的小程序的路由地址
     * @param callback 微信返回监听
     */
    public static void launchMiniProgram(Context context, String appId, String oriId, String path, WeChatCallback callback) {
        // This replaces any callback still waiting on an earlier login, so that earlier result
        // would go to this caller instead.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oriId; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
