/*
 * Starts WeChat login and mini-program launches, and turns WeChat's replies, including share
 * replies, into toasts and WeChatCallback results. A static starter (weChatBind or the public
 * launchMiniProgram) stores the caller's callback in a static field and sends a request through
 * the WeChat SDK. WeChat later opens this activity, and onCreate hands the incoming intent to the
 * SDK, which calls onResp. onResp maps each result to a status (1 agreed, 2 denied, 3 cancelled)
 * and then finishes the activity. Because the callback is static, a starter has to run before the
 * reply arrives, and a later starter replaces the callback of an earlier one.
 */
package com.yb2020.msl.wxapi;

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
 * <p>微信绑定回调</p>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by the static starters and read by onResp in a different object, the activity WeChat
     * opens. Nothing clears it, so it keeps the last callback that was stored.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid resource, and handleIntent dispatches WeChat's launch
        // intent to onReq or onResp of this activity.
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

        // The branch is chosen by error code first and then by response kind, so one code can
        // stand for a login, share or mini-program result.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // 用户同意
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Passes the authorization code with status 1. If no callback is stored,
                        // the exception is caught below, so the toast still shows and the activity
                        // still finishes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program replies are matched by type rather than class, and they report
                    // status 1 with an empty string.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A cancelled login reports status 3 with the message, while a cancelled share
                    // only shows a toast.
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
                    // Mirrors the cancel branch, but with status 2 instead of 3.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                // Any other error code neither shows a toast nor calls back.
                break;
        }
        // Runs for every response, so the activity only relays the result and closes even when
        // nothing was reported.
        finish();
    }

    /**
     * Builds the same request as the public static overload but stores no callback, so a reply
     * reaches whatever callback is stored at that moment.
     */
    private void launchMiniProgram(Context context, String appId, String oriId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oriId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版 默认0-正式版

        api.sendReq(req);
    }

    //小程序
    public static void launchMiniProgram(Context context, String appId, String oriId, String path, WeChatCallback weChatCallback) {
        // Stored before sendReq so that it is already in place when WeChat returns and onResp
        // reads it.
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this creates the API without the signature-check flag and without
        // calling registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oriId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版 默认0-正式版

        // Returns right after handing off the request, and the result arrives later in onResp with
        // type COMMAND_LAUNCH_WX_MINIPROGRAM.
        api.sendReq(req);
    }

    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        // The true argument turns on the SDK's signature check of the WeChat app.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);

        // 将该app注册到微信
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes this fixed state in SendAuth.Resp.state, but onResp reads only the code.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
}
