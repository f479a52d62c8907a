/*
 * Handles WeChat login authorization, sharing and mini-program launch results. The static
 * weChatBind and launchMiniProgram methods first store a caller's WeChatCallback in the shared
 * static field and then send a request through the WeChat SDK. WeChat later starts this activity,
 * and onCreate passes the launch intent to the SDK, which calls onResp. onResp turns the error
 * code and response type into a toast and a callback code (1 success, 3 cancel, 2 denied), then
 * closes the activity. A callback must be stored before the response arrives, and each new request
 * replaces the stored one.
 */
package com.alteza.tp.wxapi;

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
     * Shared by every request method and by onResp, so only the most recently stored callback
     * receives a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The true flag turns on the SDK's signature check, and the app id is read from resources
        // rather than passed in.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);


        // The SDK decodes the intent and calls back into onReq or onResp on this instance; no
        // layout is set because the activity only relays the result.
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED are handled; any other code skips the
        // callback but still reaches finish(). For example, a cancelled login shows a toast and
        // calls back(3, "授权取消").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {    //登录授权
                    // An exception thrown by the toast or the callback is printed here, so
                    // finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the message argument is the authorization code from
                        // SendAuth.Resp, not a text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {    //分享
                    // Share results only show a toast; no callback is made.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { //小程序
                    if (weChatCallback != null) weChatCallback.back(1, "");

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {    //登录授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {    //分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { //小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");

                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {    //登录授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {    //分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { //小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");

                }

                break;

        }
        // Runs for every response, whether or not any branch matched.
        finish();
    }


    public static void weChatBind(Context app, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(app, appId, true);
        // The app is registered with WeChat before the auth request is sent.
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope and a fixed state string go with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same mini-program request as the static overload but stores no callback, so any
     * response goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context app, String appId, String originalId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(app, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context app, String appId, String originalId, String path
            , WeChatCallback weChatCallback) {
        // Stored before sending so onResp can report the result as code 1, 3 or 2 with an empty
        // message.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(app, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The release type opens the published version of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
