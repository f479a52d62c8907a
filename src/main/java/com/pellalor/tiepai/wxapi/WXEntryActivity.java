/*
 * Handles WeChat login authorization and mini-program launches for the app. weChatBind and the
 * public launchMiniProgram store the caller's WeChatCallback in a static field before sending
 * their request through an IWXAPI. When WeChat answers, it starts this activity; onCreate passes
 * the intent to the SDK, which calls onResp. onResp maps the error code and reply kind to a toast
 * and a callback status (1 success, 2 denied, 3 cancelled), then finishes. Callbacks are checked
 * for null on the denied and cancelled paths, but not on the success path.
 */
package com.pellalor.tiepai.wxapi;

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
     * Shared by every request started from this class; a later call overwrites it, so only the
     * most recent caller hears the result. While it is null, a mini-program success reply still
     * makes back() throw; other replies are dropped.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity has no layout. handleIntent decodes the launching intent and calls onReq or
        // onResp on this object, with the SDK's signature check on (the third argument, true).
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    // 微信返回结果后回调此方法
    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than denied, cancelled and OK match no case. Such replies give no toast and
        // no callback, but the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Replies are tested as login, then share, then mini-program by command type.
                // Share replies only toast.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    // A cancelled login reports status 3 with the cancel text; a cancelled
                    // mini-program reply reports status 3 with an empty string.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The catch prints any exception from the toast or the callback, so finish()
                    // is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        // The authorization code becomes the success payload. For example, code
                        // "abc" gives back(1, "abc").
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs on every path, so this invisible entry screen never stays open.
        finish();
    }

    /**
     * The callback is set first so the reply can find it. The app is registered under appId, and a
     * userinfo-scope request is sent with a fixed state string. The login code returns through
     * onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mIWXAPI.sendReq(req);
    }

    /**
     * Does not touch weChatCallback, so a reply goes to whatever callback is stored. It skips
     * registerApp and the signature flag.
     */
    private void launchMiniProgram(Context context, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // 跳转小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then opens the mini program given by originId and path. The reply
     * reaches onResp as COMMAND_LAUNCH_WX_MINIPROGRAM with an empty payload.
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // 跳转小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
