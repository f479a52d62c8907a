/*
 * Receives WeChat's replies to sign-in, share and mini-program requests and turns them into toasts
 * and calls on a shared WeChatCallback. The static weChatBind and launchMiniProgram methods store
 * the callback and send a request through the SDK. WeChat later starts this activity, whose
 * onCreate hands the intent to the SDK so that onResp runs. onResp picks an outcome first by error
 * code and then by kind of reply, reports it, and finishes the activity. Callback codes are 1 for
 * success, 2 for denial and 3 for cancellation.
 */
package com.yb2020.xkh.wxapi;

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
 * Passed to handleIntent as the event handler, so the SDK delivers WeChat's requests and replies
 * to onReq and onResp on this instance.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every request started from this class; the most recent weChatBind or
     * launchMiniProgram call overwrites it, so only the latest caller hears back. It is null until
     * one of them runs, so a share result with no prior call still works, while an auth or
     * mini-program result is then not reported.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, and the third argument true matches
        // the one weChatBind uses. handleIntent then hands the incoming request or reply to onReq
        // or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests arriving from WeChat are only logged; nothing is reported and the activity is
        // not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The switch picks the outcome by error code, and each branch then tells auth, share and
        // mini-program replies apart. Any other error code skips every branch and goes straight to
        // finish(). Example: a share reply with ERR_USER_CANCEL shows the 分享取消 toast and calls no
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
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
                if (resp instanceof SendAuth.Resp) {// 授权成功
                    // The try covers the toast, the log and the callback, so any exception from
                    // them is printed and control still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        // The value passed on is the authorization code from the reply, not a
                        // success text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program success reports 1 with an empty message; no data from the reply
                    // is passed on.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Every reply, handled or not, ends the activity, so it does not stay on screen after
        // WeChat returns.
        finish();
    }

    /**
     * 微信获取授权码
     *
     * @param context        Context
     * @param wxAppId        appId
     * @param weChatCallback 启动回调
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        // The callback is stored before the request is sent, so it is already in place when onResp
        // runs for this sign-in.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        // Both the scope and the state are fixed strings sent with every sign-in request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * 微信打开小程序
     *
     * @param context       Context
     * @param appId         APPID
     * @param userName      小程序ID
     * @param path          小程序路径
     */
    private void launchMiniProgram(
            Context context,
            String appId,
            String userName,
            String path) {
        // Unlike the static overload, this method leaves weChatCallback unchanged, so any result
        // goes to whichever callback was stored last. Unlike weChatBind, neither launch method
        // calls registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信打开小程序
     *
     * @param context        Context
     * @param appId          APPID
     * @param userName       小程序ID
     * @param path           小程序路径
     * @param weChatCallback 启动回调
     */
    public static void launchMiniProgram(
            Context context,
            String appId,
            String userName,
            String path,
            WeChatCallback weChatCallback) {
        // Replaces any callback stored by an earlier sign-in or launch, so that earlier caller
        // gets no result.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
