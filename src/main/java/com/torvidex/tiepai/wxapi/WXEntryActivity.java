/*
 * Handles WeChat login and mini-program launches. The static weChatBind and launchMiniProgram
 * calls store a WeChatCallback in a shared static field, then send a request through IWXAPI. When
 * WeChat opens this activity, onCreate hands the intent to the SDK, which calls onResp. onResp
 * turns the result into a status (1 success, 2 denied, 3 cancelled), reports it to the stored
 * callback if one is set, and finishes. Share responses only show a toast.
 */
package com.torvidex.tiepai.wxapi;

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
     * Shared by every instance. Each call to weChatBind or the public launchMiniProgram replaces
     * it, so onResp reports to the callback from the most recent call.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        // The SDK reads WeChat's launch intent and calls onReq or onResp on this activity. No
        // layout is set, so the activity is only a pass-through until onResp finishes it.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that come from WeChat are only logged, and this path does not call finish.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than these three skip the switch and go straight to finish, with no
        // toast and no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    // A response that is neither auth nor share is acted on only when its type is
                    // a mini-program launch. It is reported with an empty message, and only if a
                    // callback is stored.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The auth code from WeChat becomes the message for status 1. Any
                        // exception thrown in this block is caught and printed, so finish is still
                        // reached.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(1, "");
                    }
                }
                break;
        }

        finish();
    }

    /**
     * The callback is stored before the SendAuth request is sent, so onResp can report the
     * returned code to it. The request asks for the snsapi_userinfo scope and carries a fixed
     * state string.
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wx_appid, true);
        wxapi.registerApp(wx_appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * 打开小程序
     *
     * @param context Context
     * @param appId   应用appid
     * @param userName 小程序 原始id
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same mini-program request as the public overload but leaves the static
        // callback as it was, so onResp reports to whichever callback was stored earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        //0:正式版 1:测试版 2:体验版
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path,
                                         WeChatCallback callback) {
        // Storing the callback first lets onResp report the launch result as 1, 2 or 3 with an
        // empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        //0:正式版 1:测试版 2:体验版
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
