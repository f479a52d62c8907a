/*
 * Handles WeChat results for login and mini-program launches by calling back into the code that
 * started them. A static starter puts its WeChatCallback into the shared static field and sends a
 * SendAuth or WXLaunchMiniProgram request. WeChat then opens this activity, whose onCreate runs
 * handleIntent so the SDK delivers the result to onResp. onResp picks a toast and a status from
 * the error code and response type, calls the stored callback and closes the activity. Only one
 * callback is held at a time, so overlapping requests share whichever callback was stored last.
 */
package com.talvenix.oem.wxapi;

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
     * Static so that the starter, which has no instance, and the activity WeChat creates later can
     * both reach it. Each starter call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from resources instead of taking it as a parameter, as the starters do.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Status values given to the callback are 1 for success, 2 for denied and 3 for cancelled.
        // Login success passes the auth code, and login denial or cancel passes the toast text.
        // Mini-program results pass an empty string, and share results call nothing. For example,
        // a denied mini-program launch calls back(2, "").
        switch (resp.errCode) {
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
                    // Only the auth-success branch catches exceptions, which includes a null
                    // weChatCallback. Denial and cancel skip a null callback; mini-program
                    // success does not.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The auth code from the response becomes the callback's data string.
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
            // Error codes outside these three cases do nothing here before finish.
            default:
                break;
        }
        // Runs after every branch, so this activity, which has no layout, never stays open after a
        // result.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        // Must be stored before sendReq, so that onResp finds the callback for this login.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        wxapi.registerApp(APP_ID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // onResp does not read or compare this state value.
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Sends the same release-type request as the public overload, but does not touch
     * weChatCallback, so the previously stored callback receives its result.
     */
    private void launchMiniProgram(Context context, String APP_ID, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 小程序跳转
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        // Created with the two-argument factory and without registerApp, unlike the login starter.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
