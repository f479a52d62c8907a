/*
 * Starts WeChat login and mini-program launches and handles the WeChat SDK's results for login,
 * sharing and mini-program requests. The static weChatBind and launchMiniProgram save the caller's
 * callback in a shared static field, then send a request through a new IWXAPI. When WeChat
 * returns, this activity is opened and onCreate passes its intent to the SDK, which calls onReq or
 * onResp. onResp maps the result to a callback status (1 success, 2 denied, 3 cancelled), toasts
 * login and share outcomes, and finishes the activity.
 */
package com.belremex.tiepai.wxapi;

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
     * Shared by every caller; each weChatBind or launchMiniProgram call replaces it, so only the
     * most recent request's callback is notified. onResp tolerates it being null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler uses the wx_appid string resource rather than any id given to weChatBind or
        // launchMiniProgram.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The intent is handled before super.onCreate, and no content view is set, so nothing is
        // drawn before onResp closes the activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming WeChat requests are only logged: there is no reply, and this path does not call
        // finish().
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The outer switch is on the result code and the inner checks are on the response kind.
        // Codes other than OK, user cancel and auth denied reach default, with no toast and no
        // callback.
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Sends the login code with status 1. A null or throwing callback raises
                        // an exception that the catch below prints, so finish() is still reached.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Sharing only shows a toast. No branch reports share outcomes to the
                    // callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program outcomes carry no data, so success is status 1 with an empty
                    // string.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }

                break;
            // Cancel is reported as status 3 and denial below as 2. Login outcomes include a
            // message string, while mini-program outcomes pass an empty one.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Reached for every response, whether or not its code was handled, so each result ends the
        // activity.
        finish();
    }

    /**
     * The callback is saved before sendReq so that onResp can use it. The app id is registered
     * first, and the auth request asks for the snsapi_userinfo scope with a fixed state value.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Sends the same mini-program request as the static overload below without saving a callback,
     * so its result would go to the callback currently stored.
     */
    private void launchMiniProgram(Context context, String appId, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Saves the callback, then asks WeChat to open the release build of the mini-program named by
     * username, at path. This path uses the two-argument factory and skips registerApp, unlike
     * weChatBind.
     */
    public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
