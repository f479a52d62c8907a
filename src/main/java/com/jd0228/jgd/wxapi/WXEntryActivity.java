/*
 * Receives WeChat's replies to login, share and mini-program requests and turns them into toasts
 * and calls on a shared static callback. The static weChatBind and launchMiniProgram store the
 * caller's WeChatCallback and send a request through the WeChat SDK. WeChat later starts this
 * activity, and onCreate hands its intent to IWXAPI.handleIntent, which dispatches to onReq or
 * onResp. onResp maps the error code and the response kind to a result, reports it, and then
 * finishes, so the activity never shows a screen of its own.
 */
package com.jd0228.jgd.wxapi;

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
     * Set by weChatBind and the static launchMiniProgram before each request and read by onResp. A
     * later request replaces the earlier caller, and nothing resets it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the string resource, not from the id passed to weChatBind; the
        // true argument asks the SDK to check WeChat's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged; no toast or callback follows.
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
    }

    //登录、分享、小程序回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only ERR_OK (0), ERR_USER_CANCEL (-2) and ERR_AUTH_DENIED (-4) are handled. Any other
        // code, such as a failed send, skips the switch and goes straight to finish with no toast
        // or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login and share replies are told apart by their class, and mini-program replies
                // by their command type. A share reply only produces a toast and never reaches the
                // callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Login outcomes are reported as 1 for success, 2 for denied and 3 for
                    // cancelled, not as WeChat's own error codes, so a denial calls back(2,
                    // "拒绝授权").
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results use the same 1/2/3 codes but always with an empty
                    // message.
                    weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try block keeps an exception from the toast, log or callback inside
                    // onResp, so finish below still runs.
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
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response type and code, so the activity lives only for the length of one
        // reply.
        finish();
    }

    /**
     * Starts a WeChat login: stores the callback, registers appId with WeChat, then sends a
     * SendAuth request with the user-info scope. On success the result arrives later in onResp as
     * back(1, code).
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
        // Builds the api without the signature-check flag and stores no callback, so onResp
        // reports this launch to whichever callback is already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id

        req.path = path;

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    /**
     * Stores the callback, then opens the mini-program named by userName at path in its release
     * build. The result comes back through onResp as back(1, 2 or 3, "").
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
