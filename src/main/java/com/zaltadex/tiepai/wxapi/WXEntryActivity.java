/*
 * Sends login and mini-program requests to WeChat and reacts to the replies WeChat returns for
 * login, sharing and mini-program launches. weChatBind and launchMiniProgram place the caller's
 * WeChatCallback in the shared static field, then send their request through a new IWXAPI
 * instance. When WeChat brings the app back at this activity, onCreate feeds the intent to
 * handleIntent, which ends in onResp. onResp turns the error code and the response kind into a
 * toast, a 1/2/3 callback status, or both, and then finishes. A request sent before the previous
 * one is answered overwrites the stored callback, so only the latest caller hears back.
 */
package com.zaltadex.tiepai.wxapi;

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
     * Static slot that weChatBind or launchMiniProgram fills before a request is sent; onResp
     * skips it when it is null, except on login success, where only the try catches the throw.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler's app id is read from the wx_appid string resource, independently of the id
        // that the static senders were given.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent runs ahead of super.onCreate, so onResp and its finish call happen before
        // the base Activity setup.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // Callback status: 1 = success, 2 = denied, 3 = cancelled
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The error code chooses the case, and the response kind chooses the branch within it.
        // Codes other than these three reach default, which only finishes the activity.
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
            // A successful login forwards only the authorization code; a successful share produces
            // a toast and no callback.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast, the log or the callback is printed here, so
                    // the method still reaches finish.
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
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Reached on every path, including unknown codes, so this layout-less activity closes once
        // the reply is handled.
        finish();
    }

    /**
     * Stores the callback before sending, so onResp can reach it. It registers the app id, then
     * requests user-info authorization with a fixed state value that onResp never compares.
     */
    public static void weChatBind(Context context, String app_id, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, app_id, true);
        mWxApi.registerApp(app_id);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }

    /**
     * Sends a release-version mini-program launch with no registerApp call and no callback update;
     * its result goes to whatever callback is already stored.
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版、体验版和正式版
        msgApi.sendReq(req);
    }

    /**
     * Stores the callback and then sends a release-version launch, without the registerApp step
     * that weChatBind performs.
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版、体验版和正式版
        msgApi.sendReq(req);
    }
}
