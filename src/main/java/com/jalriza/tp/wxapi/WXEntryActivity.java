/*
 * Starts WeChat login and mini-program launches, and turns the replies WeChat sends back into
 * calls on a shared callback. A static starter stores the caller's WeChatCallback in a static
 * field and then sends a request through the SDK. WeChat later opens this activity, whose onCreate
 * hands the intent to the SDK so that onResp runs. onResp maps the result to a code (1 ok, 2
 * denied, 3 cancelled), shows a toast for login and share replies, and then finishes the activity.
 * The callback has to be stored before the request is sent, because the reply reaches a new
 * instance of this activity that only sees the static field.
 */
package com.jalriza.tp.wxapi;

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
     * Shared by weChatBind and the public launchMiniProgram; each call replaces the previous
     * value, so only the latest caller hears the next reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id here is read from resources, while the starters below take it as an argument.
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
        // Only three errCode values are handled; any other code skips the callback and goes
        // straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        // 授权成功
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // For login, the second argument is the authorization code from WeChat;
                        // because of the try block, an exception here is only printed and finish()
                        // still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 发送成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program replies are matched by their type rather than their class, and
                    // they report an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    // 授权取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel reports 3, while the denied case below reports 2; share replies only
                    // show a toast and never reach the callback.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 发送取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    // 拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享拒绝
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        finish();
    }

    /**
     * Sends a login request that asks for the snsapi_userinfo scope with a fixed state string; the
     * result comes back later through onResp of a new instance of this activity.
     */
    public static void weChatBind(Context act, String APP_ID, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(act, APP_ID, true);
        wxapi.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }


    private void launchMiniProgram(Context act, String APP_ID, String whiteID, String path) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(act, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = whiteID; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开　开发版　体验版和正式版
        msgApi.sendReq(req);
    }

    /**
     * Builds the same request as the private overload above, but first stores the callback so
     * onResp can report the launch; it creates the API without the true flag and does not call
     * registerApp.
     */
    public static void launchMiniProgram(Context act, String APP_ID, String whiteID, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(act, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = whiteID; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开　开发版　体验版和正式版
        msgApi.sendReq(req);
    }
}
