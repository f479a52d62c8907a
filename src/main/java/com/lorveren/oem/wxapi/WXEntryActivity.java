/*
 * Collects WeChat login, share and mini-program responses and forwards them to a callback supplied
 * by the caller. weChatBind or the public launchMiniProgram first saves its callback in the static
 * weChatCallback and then sends the request through the SDK. When WeChat opens this activity,
 * onCreate passes the intent to the SDK, which calls onResp. onResp turns the error code and
 * response kind into a toast and/or a callback call, then finishes without ever setting a layout.
 * One static slot holds the callback, so each response reaches the one stored most recently.
 */
package com.lorveren.oem.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram, read by onResp in whatever instance
     * WeChat later starts; a newer request overwrites the callback of an older pending one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Decoding uses the wx_appid string resource rather than the id given when the request was
        // sent; handleIntent reads the launching intent and dispatches to onReq or onResp here.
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
        String result = "";
        // Only three error codes have cases; any other errCode matches none, so nothing is
        // reported, but finish below still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Status codes sent to the callback are 1 success, 3 cancel and 2 denied rather
                // than the SDK errCode; e.g. a denied login (ERR_AUTH_DENIED, -4) reaches the
                // callback as back(2, the denial text).
                if (resp instanceof SendAuth.Resp) {
                    try {
                        result = "授权成功";
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // A successful login hands over the authorization code from the response
                        // instead of a message; an exception here is printed and swallowed, so the
                        // activity still finishes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享成功";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Unlike the auth branch, this call is not wrapped in try or checked for
                    // null, so a null callback throws.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    result = "授权取消";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                    if (weChatCallback != null) weChatCallback.back(3, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享取消";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    result = "拒绝授权";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                    if (weChatCallback != null) weChatCallback.back(2, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享拒绝";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Every response, handled or not, ends by closing this layout-less activity, so control
        // returns to the caller's screen.
        finish();
    }

    /**
     * Starts a login authorization: the callback is saved before the request goes out so it is in
     * place for the reply, then the app id is registered and an auth request for the
     * snsapi_userinfo scope is sent with a fixed state string. The result comes back later through
     * onResp.
     */
    public static void weChatBind(Context mContext, String wxAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same release mini-program request as the public overload, but does not touch
     * weChatCallback and uses createWXAPI without the third argument, so a reply goes to whatever
     * callback was saved last.
     */
    private void launchMiniProgram(Context mContext, String wxAppId, String mWXMiniAppId, String mWXMiniPath) {
        IWXAPI mWXApi = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mWXMiniAppId; // 填小程序原始id
        req.path = mWXMiniPath;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWXApi.sendReq(req);
    }

    /**
     * Saves the callback before sending, then opens the mini program with the given original id
     * and page path; the release type is always requested, and registerApp is not called here.
     */
    public static void launchMiniProgram(Context mContext, String wxAppId, String mWXMiniAppId, String mWXMiniPath, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mWXApi = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mWXMiniAppId; // 填小程序原始id
        req.path = mWXMiniPath;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWXApi.sendReq(req);
    }
}
