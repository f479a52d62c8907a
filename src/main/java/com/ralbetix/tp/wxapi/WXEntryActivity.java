/*
 * Receives WeChat OpenSDK results for login authorization, sharing and responses of type 19, and
 * sends login and mini-program requests. The static request methods store the caller's
 * WeChatCallback in a shared static field before sending. WeChat later starts this activity, and
 * onCreate hands the launch intent to the SDK. The SDK then calls onResp, which turns the outcome
 * into a toast and a callback code (1 success, 2 denied, 3 cancelled) and then finishes. A second
 * request made before the first result arrives replaces the callback that will receive it.
 */
package com.ralbetix.tp.wxapi;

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
     * Shared by the static request methods and the activity instance WeChat starts. It holds
     * whichever callback was set last and is null if no request has set it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from a string resource, not from the id passed to weChatBind.
        // handleIntent parses the launch intent and dispatches it to onReq or onResp on this
        // handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only these three error codes get a toast or a callback. Any other code falls through the
        // switch to finish without notifying the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // The authorization code is the payload, as in back(1, code). The
                        // surrounding catch also absorbs an exception thrown here when no callback
                        // has been set.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    // Responses of type 19 that are neither auth nor share results report success
                    // with an empty payload. Other types only finish.
                    if (resp.getType()==19) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel reports code 3 with the cancel text as payload, and is skipped when
                    // no callback is set.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType()==19) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial reports code 2 with the denial text as payload.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType()==19) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Runs for every response, including unhandled codes, so this invisible activity never
        // stays open.
        finish();
    }

    /**
     * Stores the callback before sending, so it is in place when the result arrives. It registers
     * the app id, then requests the snsapi_userinfo scope with a fixed state string that the SDK
     * returns in the response.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxapi.registerApp(wxAppId);
        SendAuth.Req weChatReq = new SendAuth.Req();
        weChatReq.scope = "snsapi_userinfo";
        weChatReq.state = "diandi_wx_login";
        wxapi.sendReq(weChatReq);
    }

    /**
     * Sends the same release-build mini-program request as the public overload, but leaves the
     * static callback unchanged.
     */
    private void launchMiniProgram(Context context, String wxAppId, String username, String path) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }

    /**
     * Asks WeChat to open the release build of the mini-program named by username at path. An
     * empty path opens its home page. A type-19 result reaches the stored callback with an empty
     * payload. Unlike weChatBind, this does not call registerApp.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String username, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }

}
