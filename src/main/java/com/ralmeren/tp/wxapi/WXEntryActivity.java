/*
 * Handles WeChat SDK responses for login, sharing and mini-program launches, and sends the login
 * and mini-program requests itself. The starters first put the caller's WeChatCallback into a
 * static field, then send through a fresh IWXAPI. Later, onCreate feeds the incoming intent to
 * handleIntent, which invokes onResp. onResp maps the outcome to a status code for the stored
 * callback, shows a toast for login and share, and then finishes. Since the field is static, a
 * later request overwrites the callback of any earlier one still waiting.
 */
package com.ralmeren.tp.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram before each request, and read in
     * onResp. Statuses passed to it are 1 for success, 2 for denied and 3 for cancelled.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle bundle) {
        // Uses the app id from the wx_appid resource, with the SDK's signature check turned on by
        // the true argument.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat initiates are only logged, and no reply is sent.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Feedback comes only for OK, user cancel and auth denied. Every other code, named or not,
        // goes straight to finish with neither toast nor callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Login and share results are recognised by their response class, and a
                // mini-program result by its getType. Shares get a toast but no callback.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // A successful login hands the authorization code to the callback as
                        // back(1, code). Any exception here is printed and ignored, so the
                        // activity still finishes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch that succeeded reports 1 and an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // The cancel and denied branches call back only when a callback is stored. A
                    // cancelled login gives back(3, ...) with the toast's text, and a denied one
                    // gives back(2, ...).
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch that was cancelled reports 3 with an empty string.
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
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            default:
                break;

        }
        // No layout is set, so the activity finishes after handling any response.
        finish();
    }

    /**
     * The callback is saved before registerApp and sendReq, so it is already in place when WeChat
     * answers. The request asks for the snsapi_userinfo scope, and its state is a constant string.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);

        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same release-type mini-program request as the public overload, but does not touch
     * weChatCallback, so the result reaches whichever callback is already stored.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  //填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Overwrites the stored callback, then opens the mini-program whose id is userName at path. It
     * calls no registerApp and omits the signature-check flag that weChatBind passes.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  //填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
