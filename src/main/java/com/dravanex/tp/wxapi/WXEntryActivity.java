/*
 * Starts WeChat login and mini-program launches, then turns the replies WeChat sends to this
 * activity into calls on a shared callback. weChatBind or the static launchMiniProgram stores the
 * caller's WeChatCallback in the static field and sends a request through the WeChat SDK. When
 * WeChat later starts this activity, onCreate hands the intent to the SDK, which dispatches it to
 * onReq or onResp. onResp maps the reply's error code and type to a status (1 success, 2 denied, 3
 * cancelled), reports it through the stored callback, then finishes.
 */
package com.dravanex.tp.wxapi;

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
     * Shared by every request and reply in this class; each weChatBind or static launchMiniProgram
     * call replaces it, so the most recent caller receives the next reply. onResp reads it
     * directly, so one of those methods must have run earlier in this process.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String appId = getString(R.string.wx_appid);
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        // The SDK parses the intent WeChat started this activity with and dispatches it to onReq
        // or onResp of this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp" +
                ".errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only the denied, cancelled and OK codes are handled; any other code goes straight to
        // finish with no callback. Within each case the reply type decides the outcome: login
        // replies get a toast and a status, share replies get only a toast, and mini-program
        // replies get a status with an empty message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //授权成功
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Example: a successful login calls back(1, code), where code is the value
                        // carried by the SendAuth.Resp, so the caller receives it as the message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs after every code, handled or not; the activity sets no layout, so it exists only to
        // receive the reply.
        finish();
    }

    /**
     * Starts a WeChat login. It stores the callback, registers the app id with WeChat, then sends
     * an authorization request for the user-info scope; the result arrives later in onResp as a
     * SendAuth.Resp. The true argument asks the SDK to check the WeChat app's signature.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns the state value with the reply, but onResp does not read it back.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appId, String username, String path) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType =
                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    /**
     * Opens the release edition of the mini program named by its original id; the inline note says
     * an empty path opens its home page. The reply reaches onResp with type
     * COMMAND_LAUNCH_WX_MINIPROGRAM and reports 1, 2 or 3 with an empty message. Unlike
     * weChatBind, this method neither registers the app id nor asks for a signature check.
     */
    public static void launchMiniProgram(
            Context context, String appId, String username, String path,
            WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType =
                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }
}
