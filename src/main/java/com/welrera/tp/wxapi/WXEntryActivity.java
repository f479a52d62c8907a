/*
 * Handles what WeChat returns after a login, a share or a mini-program launch, showing toasts and
 * reporting to a caller-supplied callback. The public static launchers save that WeChatCallback in
 * a static field and then send the request through the WeChat SDK. When WeChat answers it starts
 * this activity; onCreate passes the intent to the SDK, which calls onResp, and onResp reads the
 * saved callback. Calls must therefore happen in that order, and a second launcher overwrites the
 * callback of a request not yet answered. No layout is set, and each response ends with finish().
 */
package com.welrera.tp.wxapi;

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
     * Shared between the launcher that sends a request and the activity instance that receives the
     * answer; it is never cleared after use and is null until a launcher runs.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources rather than from the launchers' id argument;
        // handleIntent parses WeChat's intent and calls onReq or onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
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
        // Callback codes are 1 success, 2 denied, 3 cancelled; a denied login, for example, calls
        // back(2, ...). Shares only show a toast, mini-program results send an empty message, and
        // an unmatched errCode skips every case and just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    // 授权拒绝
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
                    // 授权成功
                    try {
                        // Success passes code 1 and the SendAuth code to the callback. Without a
                        // null check, a missing callback throws a NullPointerException that the
                        // catch below prints and swallows, after which finish() still runs.
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        //回调授权结果给调用者
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response, matched or not, so the activity closes each time.
        finish();
    }

    /**
     * 授权登录
     *
     * @param context  上下文
     * @param id       appid
     * @param callback 授权结果回调
     */
    public static void weChatBind(Context context, String id, WeChatCallback callback) {
        // Saved before sending so that the activity WeChat starts can find it.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, id, true);
        // Registration uses the same id as the client.
        api.registerApp(id);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope; the state string is sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     *
     * @param context  上下文
     * @param id       appid
     * @param userName 小程序的原始id
     * @param path     跳转地址
     */
    private void launchMiniProgram(Context context, String id, String userName, String path) {
        // Sends the same request as the public overload below without touching the callback field,
        // so any answer reaches whichever callback was saved last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }


    /**
     * 拉起小程序
     *
     * @param context  上下文
     * @param id       appid
     * @param userName 小程序的原始id
     * @param path     跳转地址
     * @param callback weChat回调
     */
    public static void launchMiniProgram(Context context, String id, String userName, String path, WeChatCallback callback) {
        // The saved callback lets onResp report the launch as 1, 2 or 3 with an empty message;
        // unlike weChatBind there is no registerApp call.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
