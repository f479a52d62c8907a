/*
 * Handles what WeChat sends back after login, sharing and mini-program launches, and starts the
 * login and mini-program requests. A static starter stores a WeChatCallback in the shared static
 * field and sends a request; WeChat later opens this activity, onCreate passes the intent to the
 * SDK, and onResp maps the result to a toast and a callback code (1 success, 2 denied, 3
 * cancelled) before finishing. A starter has to run before the response arrives, because onResp
 * uses whichever callback was stored last.
 */
package com.mibenia.oem.wxapi;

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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the launching intent and dispatches to onReq or onResp on this
        // instance, so the response is handled before super.onCreate runs.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===",
                "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only these three codes are handled; any other code reaches finish with no toast or
        // callback. Shares are matched by class and only toast, never calling back.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if ((resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)) {
                    weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if ((resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)) {
                    weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                // The login authorization code becomes the callback message with code 1. The
                // try/catch swallows anything the callback throws, so finish still runs.
                if (resp instanceof SendAuth.Resp) {//登录
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");

                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if ((resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        finish();
    }

    /**
     * Shared by all instances and both starters; each starter call overwrites the previous
     * callback.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Registers the app id and sends a login request for the snsapi_userinfo scope. The outcome
     * comes back later through onResp, not as a return value.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    /**
     * Asks WeChat to open the release build of the mini program at the given page path, without
     * calling registerApp. The result reaches onResp as a mini-program response whose callback
     * message is always empty.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;     //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }
}
