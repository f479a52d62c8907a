/*
 * Connects the app to the WeChat OpenSDK for login, sharing and mini-program launches. The static
 * entry points save the caller's callback in one static field, then send a request through a new
 * IWXAPI. WeChat answers by starting this activity, whose onCreate hands the intent to
 * handleIntent; the SDK then calls onReq or onResp. onResp matches the error code and the response
 * type, shows toasts for login and share results, reports 1, 2 or 3 to the saved callback, and
 * finishes. The field must be set before sendReq, since the answer arrives in a separate activity
 * instance.
 */
package com.ixvetec.tp.wxapi;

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
 * 微信登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every login and mini-program launch; each static entry call overwrites it, so only
     * the most recent caller receives the result. onResp skips it when null, except on login
     * success.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the app id stored in resources rather than the one the static methods received.
        // handleIntent parses WeChat's intent and calls this activity's onReq or onResp.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Incoming requests from WeChat are logged and otherwise left alone; this method does not
     * finish the activity.
     */
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    // 回调状态：1 成功，2 拒绝，3 取消
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Three codes are handled, and any other code falls to default and only reaches finish().
        // The response class then chooses the action. For example, ERR_USER_CANCEL on a
        // SendAuth.Resp shows a toast and calls back(3, "授权取消"); on a SendMessageToWX.Resp it only
        // shows a toast.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The authorization code goes out with status 1. This call is not guarded
                        // by a null check, but the surrounding try catches and prints any
                        // exception from it or from the toast, so finish() still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Login cancellation reports status 3 with the same text the toast shows.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login denial reports status 2; a denied share only shows a toast and sends
                // nothing to the callback.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Closes the activity after the response has been dispatched, whichever branch ran.
        finish();
    }

    //微信登录
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before sendReq so that onResp, running later in a different activity instance,
        // reaches this caller.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope; the state string goes into the request unchanged.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-version request as the public static overload but does not touch
     * weChatCallback, so a result goes to whichever callback was stored last. Unlike weChatBind,
     * it does not pass true to createWXAPI and does not call registerApp.
     */
    private  void launchMiniProgram(Context context, String appId, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;    // 填小程序原始id
        req.path = path;            // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Replaces the stored callback, then asks WeChat to open the release build of the mini-program
     * named by username, at path. The outcome comes back to onResp with type
     * COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId );
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;    // 填小程序原始id
        req.path = path;            // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
