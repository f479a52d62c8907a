/*
 * Handles WeChat login, sharing and mini-program launches through the WeChat SDK. Static starters
 * store the caller's WeChatCallback in a shared static field and send a request. WeChat then opens
 * this activity, and onCreate routes the intent to onResp. onResp toasts the outcome and, for
 * login and mini-program requests, calls back with 1 (success), 2 (denied) or 3 (cancelled), then
 * finishes. Share results produce only a toast.
 */
package com.rm2020.xyss.wxapi;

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
     * Every static starter overwrites this, so the most recent caller receives the result. onResp
     * calls it for login and mini-program outcomes.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the launching intent and calls onReq or onResp on this object. There
        // is no onNewIntent override, so only the creating intent is processed.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // An errCode other than these three gives no toast and no callback, only finish(). For
        // example, a denied login arrives as a SendAuth.Resp with ERR_AUTH_DENIED and yields
        // back(2, "拒绝授权").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is printed and swallowed, so
                    // finish() still runs after a successful login.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        finish();
    }


    /**
     * Sends an auth request with the snsapi_userinfo scope after registering the app id with
     * signature checking on. The auth code comes back through onResp. The fixed state value is not
     * checked there.
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Same request as the static overload, but weChatCallback is not changed, so the result goes
     * to the last stored callback.
     */
    private void launchMiniProgram(Context context, String APP_ID, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req gotoWX = new WXLaunchMiniProgram.Req();
        gotoWX.userName = userName; // 填小程序原始id
        gotoWX.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        gotoWX.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(gotoWX);
    }

    /**
     * Opens the release build of the mini program identified by userName at the given path. Unlike
     * weChatBind, it skips registerApp and signature checking.
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req gotoWX = new WXLaunchMiniProgram.Req();
        gotoWX.userName = userName; // 填小程序原始id
        gotoWX.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        gotoWX.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(gotoWX);
    }


}
