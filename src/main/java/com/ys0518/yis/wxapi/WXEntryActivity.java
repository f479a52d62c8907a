/*
 * Handles WeChat SDK results for login, sharing and mini-program launches, and starts login and
 * mini-program requests. weChatBind and the static launchMiniProgram save the caller's
 * WeChatCallback in a static field before sending a request through a new IWXAPI. When the result
 * is handed to this activity, onCreate feeds the intent to handleIntent, which calls onReq or
 * onResp here. onResp maps the outcome to status 1 for success, 3 for cancel or 2 for denial,
 * shows a toast, informs the stored callback, and then finishes.
 */
package com.ys0518.yis.wxapi;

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
     * Static and shared across instances; each request method overwrites it, and onResp reads it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the API from the resource app id with signature checking on. handleIntent
        // dispatches the parsed result to onReq or onResp of this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Chooses by error code, then by response class or type. Codes other than the three
        // handled ones only reach finish().
        switch (resp.errCode) {
            //发送成功
            case BaseResp.ErrCode.ERR_OK:
                // On login success the callback gets status 1 and the authorization code. The
                // try/catch prints any exception from the callback so the activity still finishes.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Shares only toast and never call the stored callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program launches are recognised by response type, not class; success
                    // sends status 1 with an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Unlike the success branch, this call has no try/catch, so a null callback
                    // is skipped here.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A cancelled mini-program launch reports status 3 with an empty string.
                    weChatCallback.back(3, "");
                }
                break;
            //发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied login reports status 2 with a message, called directly without a
                    // null check or try/catch.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A denied mini-program launch reports status 2 with an empty string.
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Reached for every result code, so the activity always closes after handling.
        finish();
    }

    /**
     * Starts a WeChat login. It saves the callback first, registers appid, then sends an auth
     * request for the snsapi_userinfo scope with a fixed state value. The code or failure status
     * arrives later through onResp.
     */
    public static void weChatBind(Context context, String appid, WeChatCallback weChatCall) {
        weChatCallback = weChatCall;
        IWXAPI iIwxapi = WXAPIFactory.createWXAPI(context, appid, true);
        iIwxapi.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iIwxapi.sendReq(req);
    }

    /**
     * Builds the same release mini-program request as the static version. It does not set the
     * stored callback, does not call registerApp, and omits the signature-check flag.
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版 和正式版
        api.sendReq(req);
    }

    /**
     * Saves the callback, then asks WeChat to open the release build of the mini-program named by
     * userName at path. An empty path is left to WeChat's default page, as the inline note says.
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback weChatCall) {
        weChatCallback = weChatCall;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版 和正式版
        api.sendReq(req);
    }
}
