/*
 * Handles WeChat's replies to login, share and mini program requests, and also starts the login
 * and mini program requests. The static starters weChatBind and launchMiniProgram store the
 * caller's WeChatCallback in a static slot, then send their request through the SDK. WeChat's
 * reply arrives as the intent that starts this activity. onCreate passes that intent to the SDK,
 * which calls onResp. onResp turns the reply's errCode and type into a toast and, for login and
 * type 19 replies, into callback code 1 for success, 2 for denial or 3 for cancel, then closes the
 * screen.
 */
package com.bravevio.tp.wxapi;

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

/**
 * 微信回调信息处理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Single shared slot: each weChatBind or launchMiniProgram call replaces it, so only the
     * latest caller hears the result. It stays null if this screen is opened before either call,
     * and the mini program success branch, which calls back() unchecked, would then throw.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource, not from any APP_ID given to the
        // starters. handleIntent parses the launching intent and calls onReq or onResp on this
        // activity. There is no onNewIntent override, so only the intent that created this
        // instance is read.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat sends into the app are only logged, and nothing on this path closes
        // the screen.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three errCodes have a case. Any other code matches none of them, so no toast or
        // callback fires and the screen just closes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Login replies report code 2 along with the toast text. Share replies only
                    // show a toast and never reach the callback.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // Type 19 replies carry no payload, so each callback for them gets an empty
                    // string.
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
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // A login success passes the authorization code from SendAuth.Resp with
                        // code 1. The catch prints any exception raised here, including one from a
                        // null callback, so finish() below is still reached.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        this.finish();
    }

    /**
     * 微信授权方法
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback weChatCallback) {
        // The callback is stored before sendReq so that it is already in place when the reply
        // reaches onResp.
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike launchMiniProgram, this creates the API with signature checking on and registers
        // APP_ID before sending.
        IWXAPI wx_api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        wx_api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // onResp never reads this fixed state string back.
        req.state = "diandi_wx_login";
        wx_api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String APP_ID, String userName, String path) {
        // Sends the same release-version mini program request as the public overload but leaves
        // weChatCallback unchanged, so a reply goes to whichever callback was stored last.
        IWXAPI wx_api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wx_api.sendReq(req);
    }

    /**
     * 拉起微信小程序
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wx_api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wx_api.sendReq(req);
    }
}
