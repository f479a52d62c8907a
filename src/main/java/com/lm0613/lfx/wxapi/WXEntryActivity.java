/*
 * Handles WeChat login authorization and mini program launch results through the WeChat open SDK,
 * then closes. Callers use weChatBind or the public launchMiniProgram, which put their
 * WeChatCallback into a static field before sending a request through an IWXAPI. When the SDK
 * starts this activity, onCreate gives the intent to the SDK, which calls onResp on this instance.
 * onResp maps the error code and the response type to a toast and a callback code, and finishes
 * the activity. The static field holds one callback at a time, so it must be set before the
 * response arrives, and a later request overwrites it.
 */
package com.lm0613.lfx.wxapi;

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
     * The SDK receives this activity as its event handler, so the intent is routed to onReq or
     * onResp here. The app id is read from string resources rather than taken from the static
     * helpers' arguments.
     */
    protected void onCreate(Bundle arg0) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    /**
     * A login or mini program success reports 1, a cancel reports 3 and a denial reports 2. On a
     * login success the authorization code is passed, and on a mini program result an empty string
     * is passed. Example: a denied login arrives as a SendAuth.Resp with ERR_AUTH_DENIED, so the
     * denial toast shows and back(2, "拒绝授权") runs. Share results only show toasts. Error codes
     * outside these cases reach no callback.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast, the log or the callback are caught and printed,
                    // so the finish() call after the switch is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Reached for every response, including error codes no case matched, so the activity
        // always closes after handling one.
        finish();
    }

    /**
     * 微信第三方登录，授权获取openid
     */
    public static WeChatCallback weChatCallback;
    /**
     * Puts the callback where onResp reads it, registers the app id, and sends the authorization
     * request. The outcome arrives asynchronously in onResp.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type request as the public overload below, but does not touch the
     * static callback. Results therefore go to whatever callback was stored last.
     */
    private void launchMiniProgram(Context context,String wxAppId,String originId,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * The callback is stored before the request is sent so that onResp can report the launch
     * result. No registerApp call is made here, unlike in weChatBind.
     */
    public static void launchMiniProgram(Context context,String wxAppId,String originId,String path, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
