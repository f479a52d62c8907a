/*
 * Starts WeChat login and mini-program requests and handles the responses WeChat sends back,
 * including share results. weChatBind and the public launchMiniProgram store the caller's
 * WeChatCallback in a static field and send a request through the SDK; weChatBind also records a
 * random state. When WeChat launches this activity, onCreate hands the intent to the SDK, which
 * calls onResp. onResp turns the error code into a status for the callback (1 success, 2 denied, 3
 * cancelled), shows a toast for login and share results, then finishes. A request method has to
 * run first so that the callback, and for a login the state, are set when the response arrives.
 */
package com.galvovel.tp.wxapi;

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

import java.util.UUID;

/**
 * 登录或分享回调和处理类。
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every instance and overwritten by each weChatBind or public launchMiniProgram
     * call, so only the most recent caller receives results; a response that arrives while it is
     * null reaches no caller.
     */
    public static WeChatCallback weChatCallback;
    // state of the pending weChatBind request; only a login result that returns it is passed on
    private static String authState;

    protected void onCreate(Bundle savedInstanceState) {
        // Built from the wx_appid resource, not from a caller's appId; handleIntent reads the
        // launching intent and calls onReq or onResp on this activity.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged; nothing is answered.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr="
                + resp.errStr);
        // Codes other than these three match no case, so there is no toast or callback, but finish
        // still runs. Example: ERR_AUTH_DENIED on a login gives a toast and back(2, "拒绝授权").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    //小程序回調
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://授权取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    //小程序回調
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://授权成功
                if (resp instanceof SendAuth.Resp) {
                    // Example: weChatBind stored a UUID, and a success carrying that UUID goes on.
                    // A success with another state, or a repeat after authState was cleared,
                    // breaks out with no toast or callback and still reaches finish.
                    if (authState == null || !authState.equals(((SendAuth.Resp) resp).state)) break;
                    // Cleared before the callback so that one weChatBind hands on at most one
                    // code.
                    authState = null;
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===",
                                "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        // Status 1 carries the authorization code; an exception from the toast,
                        // the log or the callback is printed and finish still runs.
                        weChatCallback.back(1,
                                ((SendAuth.Resp) resp).code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never reach weChatCallback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    //小程序回調
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // With no layout set, the activity closes right after every response.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context,String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state with the response; it is random per request, and onResp passes
        // the code on only when it matches.
        authState = UUID.randomUUID().toString();
        // authState is static because the response is handled by an instance WeChat creates, which
        // cannot see anything this static call keeps locally.
        req.state = authState;
        iwxapi.sendReq(req);
    }

    //启动小程序
    private void launchMiniProgram(Context context,String appId,String originalId,String path) {

        // Builds the same release-type launch request as the public overload but leaves
        // weChatCallback unchanged, so any result reaches whichever callback is already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
//启动小程序
    public static void launchMiniProgram(Context context, String appId, String originalId,String path,
                                         WeChatCallback weChatCallback) {
        // Stored so that onResp can report the launch outcome through its type-19 branches as 1, 2
        // or 3; no state is recorded for this request.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
}
