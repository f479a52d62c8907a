/*
 * Handles WeChat's replies to login or bind, share and mini-program requests, showing a toast and,
 * for login and mini-program results, calling the static callback. weChatBind and the public
 * launchMiniProgram first store the listener and then send a request through the WeChat SDK. When
 * WeChat returns, the SDK opens this activity, onCreate passes the intent to the SDK, and the SDK
 * calls onResp. One static listener serves all request kinds, so a new launch replaces the old
 * one. The activity has no layout and finishes after each response.
 */
package com.solroria.tiepai.wxapi;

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
 * 微信登录、分享都打开此类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Holds one callback shared by login, bind and mini-program launches; each static launcher
     * overwrites it, so only the most recent request's listener receives the result. It must be
     * set before a success response arrives, because that path calls it without a null check.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources rather than from the launcher's argument; true turns on
        // the SDK's signature check of the WeChat app.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads the launching intent and calls onReq or onResp on this activity; this is
        // done before super.onCreate.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 回调状态：1成功 2拒绝 3取消
        switch (resp.errCode) {
            // Responses are told apart by class for login (SendAuth.Resp) and share
            // (SendMessageToWX.Resp), and by command type for mini-program launches. A refused
            // login, for example, shows a toast and reports back(2, "拒绝授权").
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Shares only show a toast; the callback is not called.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results pass an empty message, so only the status number
                    // matters.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // The same three-way split as the denied case, reported with status 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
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
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast or the callback are caught and printed, so the
                    // activity still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The listener gets status 1 and the authorization code from the response,
                        // for example back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // A successful share shows only a toast.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            default:
                // Other error codes get no toast or callback, but the activity still closes.
                break;
        }
        // Finishing after every response keeps this screenless activity from staying open.
        finish();
    }

    /**
     * 微信授权/绑定
     * 跳转方式为当前app跳转到微信app
     *
     * @param context           上下文
     * @param app_Id            当前app_Id
     * @param weChatCallback 微信授权回调
     */
    public static void weChatBind(Context context, String app_Id, WeChatCallback weChatCallback) {
        // Set before sendReq so onResp can reach it; any earlier listener is dropped.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, app_Id, true);
        // The caller's id is registered with WeChat before the request is sent.
        wxapi.registerApp(app_Id);
        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info authorization; the state string is echoed back by WeChat in the
        // response, and onResp does not check it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param context      上下文
     * @param app_Id       app_Id
     * @param userName   原始ID
     * @param apath   path
     */
    private void launchMiniProgram(Context context, String app_Id, String userName, String apath) {
        // Sends the same request as the public overload but keeps the current callback, and calls
        // neither registerApp nor the factory overload with the signature flag.
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_Id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = apath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The SDK value 0 opens the release build of the mini program.
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     * @param context      上下文
     * @param app_Id       app_Id
     * @param userName   原始ID
     * @param apath   path
     * @param weChatCallback 微信授权回调
     */
    public static void launchMiniProgram(Context context, String app_Id, String userName, String apath, WeChatCallback weChatCallback) {
        // The listener set here later gets 1, 2 or 3 from onResp, always with an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        // No registerApp call here, and the factory overload used has no signature flag, unlike
        // weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_Id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = apath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
