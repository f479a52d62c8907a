/*
 * Receives WeChat's replies to login, share and mini program requests and hands them to a stored
 * WeChatCallback. The static weChatBind and launchMiniProgram(…, callback) save the callback in a
 * shared static field and send a request through a new IWXAPI. WeChat later starts this activity;
 * onCreate lets the SDK route the reply to onReq or onResp. onResp picks a toast and a callback
 * status (1 success, 2 denied, 3 cancelled) from the error code and reply type, then finishes.
 * Every callback call except login success is skipped when no callback is stored, and each new
 * request replaces the stored one.
 */
package com.rallavia.tiepai.wxapi;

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
 * 微信登录、分享和小程序的回调在此
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static because the reply arrives in a fresh activity instance that has to find the callback
     * saved by the sending code; only the latest caller's callback is kept.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 在onCreate方法，handleIntent
     */
    protected void onCreate(Bundle paramBundle) {
        // The true argument enables the SDK's signature check; handleIntent reads the reply from
        // the launching intent and calls onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(paramBundle);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than these three cases match no branch: no toast and no callback, but the
        // activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                if (resp instanceof SendAuth.Resp) {
                    // No null check here; instead the try catches any exception from the toast or
                    // the callback, so finish is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // A login reply gives status 1 with the authorization code from WeChat.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // A share result is shown only as a toast; the callback is not told.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // The null check lets a reply arrive with no stored callback without stopping
                    // the finish below.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancellation maps to status 3; a denial below maps to status 2.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            }
        }
        // Reached for every reply, since this activity has no layout and only receives the result.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String wxAppId,
                                  WeChatCallback callback) {
        // Set before the request is sent, because onResp in a later activity instance reads it.
        weChatCallback = callback;

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // Registers the app id with WeChat ahead of the request.
        msgApi.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access; WeChat echoes the state string back in the
        // reply.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }

    /**
     * 启动小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Sends the same mini program request as the static overload but leaves weChatCallback
        // untouched, so onResp reports to any callback already stored, or skips the call if none.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req Launchreq = new WXLaunchMiniProgram.Req();
        Launchreq.userName = userName; //拉起的小程序的原始id
        Launchreq.path = path;  //拉起小程序页面的路径
        Launchreq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(Launchreq);
    }

    /**
     * 启动小程序
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // Replaces the stored callback so the mini program reply reaches this caller.
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req Launchreq = new WXLaunchMiniProgram.Req();
        Launchreq.userName = userName; //拉起的小程序的原始id
        Launchreq.path = path;  //拉起小程序页面的路径
        Launchreq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(Launchreq);
    }

}
