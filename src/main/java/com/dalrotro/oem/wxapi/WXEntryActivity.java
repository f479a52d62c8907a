/*
 * Starts WeChat login authorization and mini-program launches through the WeChat Open SDK, then
 * receives their results when WeChat reopens this activity. The static starters store the caller's
 * WeChatCallback in the shared static field before sending, so onResp in the separate instance
 * WeChat opens can report back. Each new request replaces the previous callback. onCreate hands
 * the launching intent to the SDK, which calls onReq or onResp. onResp maps the response to
 * callback code 1 for success, 2 for denial or 3 for cancel, then closes the activity.
 */
package com.dalrotro.oem.wxapi;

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
     * Static so the callback outlives the caller's starter call and reaches the instance WeChat
     * creates; it holds only the most recent request's callback.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource here rather than taken from a
        // starter; handleIntent parses the intent WeChat sent and dispatches it to onReq or onResp
        // on this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        // handleIntent runs before super.onCreate, so onResp, including its finish call, can run
        // before this line.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; nothing else reacts to them.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The error code picks the outcome, then the response kind picks the flow: SendAuth.Resp
        // for login, SendMessageToWX.Resp for sharing (toast only, no callback), or the
        // mini-program launch type. Codes other than the three cases skip straight to finish with
        // no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                //发送取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
            }
            break;
            case BaseResp.ErrCode.ERR_OK: {
                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the authorization code from WeChat becomes the callback
                        // message, e.g. back(1, code); an exception thrown by the callback is
                        // caught and printed so finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
            }
        }
        // Runs after every response, whatever its code or kind, so this activity never stays on
        // screen.
        finish();
    }

    /**
     * Registers the app id with WeChat and sends a login request for the snsapi_userinfo scope
     * with a fixed state string; the result arrives later in onResp as a SendAuth.Resp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before sendReq so the callback is in place when WeChat returns to onResp.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * 启动微信小程序
     *
     * @param context
     * @param appId   微信appId
     * @param userId  原始Id
     * @param path    要启动的小程序页面
     */
    private void launchMiniProgram(Context context, String appId, String userId, String path) {
        // Builds the same request as the public overload below but leaves weChatCallback
        // unchanged.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userId; // 填小程序原始id
        req.path = path;  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini-program whose original id is userId at the given path;
     * unlike weChatBind it does not call registerApp. The result reaches onResp with type
     * COMMAND_LAUNCH_WX_MINIPROGRAM and is reported with an empty message.
     */
    public static void launchMiniProgram(Context context, String appId, String userId, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userId; // 填小程序原始id
        req.path = path;  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
