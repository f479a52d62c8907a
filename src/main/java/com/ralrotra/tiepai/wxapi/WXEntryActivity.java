/*
 * Receives WeChat login, share and mini-program results and passes them to the app through one
 * static callback. weChatBind or the public launchMiniProgram first store the callback in
 * weChatCallback and send the request through the SDK. WeChat later opens this activity, onCreate
 * hands its intent to the SDK, and the SDK calls onReq or onResp. onResp shows a toast, reports a
 * status code (1 success, 2 denied, 3 cancelled), then finishes the activity. Since there is only
 * one static slot, a newer request takes over the callback of an older one still waiting.
 */
package com.ralrotra.tiepai.wxapi;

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
 * 微信回调激活器
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by the static starters before each request and read by onResp in the instance WeChat
     * opens later, so it must be set before the response comes back.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources and true asks the SDK to check signatures; handleIntent
        // dispatches the parsed intent to onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start in WeChat are only logged and do not close the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + "," + "resp.errStr=" + resp.errStr);
        // Three error codes have cases; any other code gets no toast or callback and falls through
        // to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception here, including one from the callback, is printed and swallowed
                    // so finish is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                        // Logs only that a code arrived; the code is handed to the callback with
                        // status 1.
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1, resp1.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            // Cancellation maps to status 3; this branch and the denial branch check the callback
            // for null before calling it.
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
            // Denial maps to status 2, passing the toast text for login.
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
        }
        // Placed after the switch so every error code, handled or not, closes this activity.
        finish();
    }

    /**
     * Starts a WeChat login: it saves the callback, registers the app id, and asks for the
     * user-info scope. onResp later reports status 1 with the code, or 2 or 3.
     */
    public static void weChatBind(Context context, String app_id, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, app_id, true);
        iwxapi.registerApp(app_id);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Sent with the request; onResp never compares it on the way back.
        req.state = "app_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Sends a launch without setting weChatCallback, so any response reaches whatever callback an
     * earlier call left.
     */
    private void launchMiniProgram(Context context, String app_id, String userName, String path) {
        IWXAPI iWxApi = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//填写想要打开的小程序gh_id
        req.path = path;//要打开的页面路径
        // Fixed to the release build here.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iWxApi.sendReq(req);
    }

    /**
     * Saves the callback before sending so onResp can report 1, 2 or 3; it neither asks for a
     * signature check nor calls registerApp, unlike weChatBind.
     */
    public static void launchMiniProgram(Context context, String app_id, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iWxApi = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  //填写想要打开的小程序gh_id
        req.path = path; //要打开的页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iWxApi.sendReq(req);
    }
}
