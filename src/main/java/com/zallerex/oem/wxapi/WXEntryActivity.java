/*
 * Handles the WeChat responses for login, sharing and mini-program launches. weChatBind and
 * launchMiniProgram first put the caller's WeChatCallback into a static field and then send their
 * request through the SDK. When WeChat opens this activity, onCreate gives the intent to the SDK,
 * and the SDK calls onResp. onResp maps the errCode to status 1, 2 or 3 for that callback, toasts
 * for login and share results, and closes the activity, so the callback has to be stored before
 * the reply arrives.
 */
package com.zallerex.oem.wxapi;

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
 * 微信登录入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared through a static field because the instance WeChat launches has no other link to the
     * caller. A later weChatBind or launchMiniProgram call replaces it, so earlier callers stop
     * receiving results.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API is built from the resource app id with signature checking on. handleIntent then
        // decodes the launch intent and calls onReq or onResp here. The activity sets no layout of
        // its own.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only logged; the activity is not finished on this path.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 回调状态：1 成功，3 取消，2 拒绝
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only this branch sits inside try, so a null weChatCallback is caught and printed
                // here; the cancel, deny and mini-program branches skip the call instead.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "\u6388\u6743\u6210\u529f");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The payload on success is the authorization code carried by
                        // SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // A share result only shows a toast; no callback status is sent for it.
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u6210\u529f");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u6388\u6743\u53d6\u6d88");
                    if (weChatCallback != null) weChatCallback.back(3, "\u6388\u6743\u53d6\u6d88");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u53d6\u6d88");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u62d2\u7edd\u6388\u6743");
                    if (weChatCallback != null) weChatCallback.back(2, "\u62d2\u7edd\u6388\u6743");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u62d2\u7edd");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs whatever the errCode. Codes other than the three handled ones pass through the
        // switch silently, but the activity still closes.
        finish();
    }

    /**
     * Storing the callback ahead of sendReq guarantees it is set when onResp fires. The request
     * asks for the user-info scope and always carries the same fixed state string.
     */
    public static void weChatBind(Context content, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(content, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    private void launchMiniProgram(Context content, String mWxAppId, String mOriginId, String mPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(content, mWxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mOriginId; // 填小程序原始id
        req.path = mPath;
        req.miniprogramType = 0;//可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

    /**
     * Its answer reaches the caller through the COMMAND_LAUNCH_WX_MINIPROGRAM branches of onResp.
     * The API here is created without the signature flag, and registerApp is not called, unlike in
     * weChatBind.
     */
    public static void launchMiniProgram(Context content, String mWxAppId, String mOriginId, String mPath, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(content, mWxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mOriginId; // 填小程序原始id
        req.path = mPath;
        req.miniprogramType = 0;//可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

}
