/*
 * Starts WeChat login and mini-program launches, and relays WeChat's responses for login, sharing
 * and mini-program launches back to the app. weChatBind and the static launchMiniProgram store the
 * caller's WeChatCallback in a static field, then send a request through a new IWXAPI. WeChat
 * later starts this activity, and onCreate hands that intent to the SDK, which calls onResp.
 * onResp turns the error code and response kind into a toast, a callback with status 1 (ok), 2
 * (denied) or 3 (cancelled), or both, then finishes the activity.
 */
package com.prividex.tiepairj.wxapi;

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
     * Shared between the static request starters and whichever activity instance receives the
     * response; each new bind or mini-program launch replaces the callback stored before it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle icicle) {
        // The app id here comes from the string resource, not from the AppKey given to the request
        // methods. handleIntent parses the intent WeChat started this activity with and calls
        // onReq or onResp on this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this,
                getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(icicle);
    }

    /**
     * Requests arriving from WeChat are only logged, and unlike onResp this does not finish the
     * activity.
     */
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    /**
     * Every response ends in finish(), so each instance relays a single result. An error code
     * other than denied, cancelled or ok matches no case and produces neither a toast nor a
     * callback.
     */
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // SendAuth is tested first, then SendMessageToWX, then the mini-program command
                // type. Share responses only show a toast and never reach the callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback is static and set only by weChatBind or launchMiniProgram, so
                    // a response arriving without one of those calls in this process finds it null.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch reports status 2 with an empty message, not the toast
                    // text used for login.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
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
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is printed and swallowed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // On success the second argument is the authorization code from the
                        // SendAuth response rather than a message, for example back(1, code).
                        if (weChatCallback != null) weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        this.finish();
    }

    /**
     * The callback is stored before sending, so it is already in place when onResp runs. The API
     * is registered with the same key it was created with, and the request asks for the
     * snsapi_userinfo scope with a fixed state string.
     */
    public static void weChatBind(Context context, String AppKey, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppKey, true);
        api.registerApp(AppKey);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Sends the same request as the public static overload but leaves weChatCallback unchanged, so
     * its response would go to the callback stored last.
     */
    private void launchMiniProgram(Context mContext, String AppKey, String originalId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppKey);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * Unlike weChatBind, this creates the API without the check flag and does not call
     * registerApp. The mini-program type is fixed to release, and originalId goes into userName.
     * The result returns to onResp as a response of type COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context mContext, String AppKey, String originalId, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppKey);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
