/*
 * Receives WeChat's replies to login, share and other requests, and starts login and mini-program
 * requests whose results go back through one static callback. weChatBind and launchMiniProgram
 * store the caller's WeChatCallback in the shared static field and send a request through the
 * WeChat SDK. When WeChat answers, it opens this activity: onCreate passes the intent to the SDK,
 * and the SDK calls onResp. onResp turns the error code and the kind of response into a toast and
 * a callback code, then closes the activity. A later request replaces the stored callback, so only
 * the most recent caller hears results.
 */
package com.calnebex.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
     * Shared by every request and every instance of this activity. The static senders set it,
     * onResp reads it, and nothing resets it after use.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource. handleIntent hands the incoming
        // intent to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 2 for denied and 3 for cancel, while share replies
        // only show a toast. An error code outside these cases skips every branch and only
        // finishes. For example, a cancelled login arrives as ERR_USER_CANCEL with a
        // SendAuth.Resp, shows a toast and calls back(3, "授权取消").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The callback is notified only if weChatBind or launchMiniProgram set
                    // weChatCallback before the response arrives.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // On success, the callback receives the login response's code field as its
                // message.
                if (resp instanceof SendAuth.Resp) { //授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // Any exception from the toast or the callback is caught and printed, so
                        // finish() below still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) { //分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response, including codes that no case matches, so the activity does not
        // stay on screen.
        finish();
    }


    /**
     * 微信授权登录
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before sendReq so that it is already in place when the reply reaches onResp.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // registerApp uses the same id the API was created with.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The fixed state string is sent with the request, and
        // onResp never checks it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the public overload below, but leaves weChatCallback untouched.
     */
    private void launchMiniProgram(Context context, String wxId, String appId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     */
    public static void launchMiniProgram(Context context, String wxId, String appId, String path, WeChatCallback callback) {
        // Replaces any callback left by an earlier login or mini-program launch.
        weChatCallback = callback;
        // Unlike weChatBind, this uses the two-argument factory and does not register the app
        // before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The mini-program type is fixed to release.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
