/*
 * Handles WeChat's replies to login, share and mini-program requests started through this class's
 * static methods. weChatBind and launchMiniProgram save the caller's callback and send a request
 * with the WeChat SDK. When WeChat answers, it starts this activity, and onCreate routes the
 * intent through handleIntent to onReq or onResp. onResp picks a toast and a 1/2/3 result from the
 * error code and the response class or type, calls the saved callback where one is set, and then
 * closes the activity.
 */
package com.pelviria.oem.wxapi;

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
 * 包名要为 当前应用+".wxapi"
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every login and mini-program request: each static entry point overwrites it, so
     * only the latest caller hears back. It is never cleared, and onResp skips it when it is
     * null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The api is built from the app id resource with signature checking on; this id, not the
        // one given to weChatBind, is the one used to read the reply.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged and get no other handling.
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
    }

    //登录、分享、小程序回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than ERR_OK (0), ERR_USER_CANCEL (-2) and ERR_AUTH_DENIED (-4) match no case
        // and reach finish with no toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // A SendAuth.Resp is a login reply and a SendMessageToWX.Resp is a share reply. A
                // mini-program reply is recognised by its command type instead, because it is
                // checked last.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied login reports 2 with the toast text. The null check skips the
                    // callback when no caller is stored.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A denied mini-program launch reports 2 with an empty message.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A cancelled login reports 3; a cancelled share below only shows a toast.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try block catches any exception from the toast, log or callback, so
                    // onResp still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code=" + ((SendAuth.Resp) resp).code);
                        //用于获取openid和access token的code
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Success is reported as 1 for a mini-program and as 1 plus the SendAuth code
                    // for a login above.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Every reply ends the activity, whether or not a case matched.
        finish();
    }

    /**
     * Stores the callback, registers appId with WeChat and sends a SendAuth request with user-info
     * scope. The reply reaches onResp as back(1, code), back(2, …) or back(3, …).
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // No callback is stored here, so the reply goes to whichever callback the last static
        // request saved.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id

        req.path = path;

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    /**
     * Saves the callback and opens the release build of the mini-program named by userName at
     * path. Its reply arrives in onResp with an empty message and code 1, 2 or 3.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
