/*
 * Receives the results WeChat sends back after a login, share or mini-program launch, and reports
 * them to the caller through a static callback. weChatBind and the public launchMiniProgram store
 * weChatCallback and send a request through the WeChat open SDK. WeChat later opens this activity,
 * onCreate hands its intent to the SDK, and the SDK calls onResp. onResp turns the error code and
 * response class into a toast and a callback status (1 agreed, 2 denied, 3 cancelled), then
 * finishes. A login result also needs the authState stored by weChatBind, so weChatBind must run
 * before its result arrives.
 */
package com.cyvenia.oem.wxapi;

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

import java.util.UUID;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Written by each request method and read by onResp. Because it is static, a newer request
     * replaces the callback of one still pending, and the callback stays set after its result is
     * delivered.
     */
    public static WeChatCallback weChatCallback;
    // state of the pending weChatBind request; only a login result that returns it is passed on
    private static String authState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK reads the intent WeChat opened this activity with and dispatches it to onReq or
        // onResp on this activity.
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
        // Switches on the error code first and the response class second, so one code covers
        // login, share and mini-program results; any other code reaches default, which makes no
        // callback and only finishes.
        switch (resp.errCode) {
            //用户拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if weChatCallback was never set, for example when WeChat delivers a
                    // result after the process was restarted.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // 19: 拉起小程序的结果
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
            //用户同意授权
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Drops a login result when none is pending or its state differs, with no
                    // toast or callback. Example: weChatBind stores value A; a response carrying A
                    // passes, and clearing authState makes a second delivery of that same response
                    // fail here.
                    if (authState == null || !authState.equals(((SendAuth.Resp) resp).state)) break;
                    authState = null;
                    // Only this branch catches exceptions, so a null callback here is logged and
                    // the activity still finishes; the other branches check for null instead.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(1, "");
                    }
                }
                break;
            //用户取消授权
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            default:
                break;
        }
        // Reached after every code, including those the switch ignores, so the activity closes
        // once it has handled a result.
        finish();
    }

    /**
     * Starts a WeChat login for the snsapi_userinfo scope; a matching successful result returns
     * the authorization code to the callback with status 1.
     */
    public static void weChatBind(Context context, String appId, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // state is returned unchanged with the result; it is random per request, and onResp passes
        // the code on only when it matches.
        req.scope = "snsapi_userinfo";//授权作用域
        // A fresh UUID on each call means only the latest login request can be answered; a result
        // for an earlier request no longer matches.
        authState = UUID.randomUUID().toString();
        req.state = authState;//自定义信息
        api.sendReq(req);
    }

    /**
     * Sends the same request as the public overload but leaves weChatCallback as it is, so its
     * result goes to whichever callback was set last.
     */
    private void launchMiniProgram(final Context context, final String appId, final String appOriginID, final String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appOriginID;// 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0 为正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini program with the given original id and page path; onResp
     * reports status 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(final Context context, final String appId, final String appOriginID, final String path, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appOriginID;// 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0 为正式版
        api.sendReq(req);
    }
}
