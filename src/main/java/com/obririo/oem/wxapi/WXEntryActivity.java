/*
 * Relays WeChat login and mini-program launch results back to the app. A static starter saves the
 * caller's callback and sends the request, and WeChat later starts this activity with the
 * response. onCreate gives the intent to the SDK, which calls onResp here. onResp turns the
 * response into a toast and a callback result of 1, 2 or 3 and then finishes. No layout is set, so
 * the activity exists only to pass the result on.
 */
package com.obririo.oem.wxapi;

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
     * Shared by all instances and overwritten by each weChatBind or launchMiniProgram call, so
     * only the most recent caller gets the result; denied and cancelled results skip it when it
     * is null, but a successful result throws on null.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // true turns on the SDK's signature check. The id comes from the wx_appid resource rather
        // than from the one passed to weChatBind.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        wxApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送请求到第三方应用时，会回调该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only denied, cancelled and OK codes are handled; every other code reaches default and
        // only finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // For login responses the callback message repeats the toast text. Share
                // responses, handled next, only toast and never reach the callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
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
                if (resp instanceof SendAuth.Resp) {
                    // The try also covers the toast, so an exception from either call is printed
                    // and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the message is the authorization code returned by WeChat, not
                        // a fixed text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
            default:;
        }
        // Reached after every response, handled or not, so the activity closes once onResp has
        // run.
        finish();
    }


    /**
     * Requests user-info authorization. onResp reports 1 with the code on success, or 2 or 3 with
     * a text.
     */
    public static void weChatBind(Context context, String weixinAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weixinAppId, true);
        api.registerApp(weixinAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Sends the same request as the static overload but keeps the current callback.
     */
    private void launchMiniProgram(Context context, String weixinAppId, String weixinSourceId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, weixinAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = weixinSourceId; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;//可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Sets the callback first so the response routed to onResp finds it. Unlike weChatBind, it
     * uses the two-argument factory and skips registerApp.
     */
    public static void launchMiniProgram(Context context, String weixinAppId, String weixinSourceId, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weixinAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = weixinSourceId; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;//可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
