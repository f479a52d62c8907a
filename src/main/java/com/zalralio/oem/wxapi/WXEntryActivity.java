/*
 * Handles WeChat's replies to login authorization, sharing and type 19 responses, and starts the
 * login and mini-program requests that lead back here. weChatBind and the public launchMiniProgram
 * put the caller's callback into the shared static field and send a request through the WeChat
 * SDK. When WeChat launches this activity, onCreate gives the intent to the SDK, which calls
 * onResp. onResp maps the outcome to a toast and a callback code (1 agreed, 2 denied, 3 cancelled)
 * and closes the activity. A starter must run first, since onResp reads what it stored.
 */
package com.zalralio.oem.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static so the caller's callback survives until WeChat returns; each weChatBind or
     * launchMiniProgram call overwrites it, and a response arriving with it unset throws on the
     * type 19 and auth success branches.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Uses the wx_appid string resource, not a starter's appId. handleIntent parses the launch
        // intent and calls onReq or onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent by WeChat are logged only; the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr="
                + resp.errStr);
        // Codes other than these three match no case and reach finish() with no toast or callback.
        switch (resp.errCode) {
            // Branches are tested in a fixed order: auth replies get a toast plus a callback,
            // share replies only a toast, and type 19 replies only a callback with an empty
            // string. For example, a cancelled auth gives back(3, "授权取消") and a cancelled type 19
            // reply gives back(3, "").
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // This branch and the other type 19 branches call the callback unguarded, so
                    // they need launchMiniProgram to have set it.
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast, log or callback are printed and swallowed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Passes the authorization code from the reply as the string, i.e. back(1,
                        // code).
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
        // Reached for every reply, so each instance closes after processing exactly one reply.
        finish();
    }

    /**
     * 微信绑定授权
     *
     * @param activity
     * @param appId
     * @param weChatCallback
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq so that it is in place when the reply reaches onResp in a fresh
        // activity. A later call made before the reply replaces it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // Created and registered with the caller's appId, while onCreate parses the reply with the
        // wx_appid resource.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // The scope requests user info; the state is a fixed string on every call.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context activity, String appId, String id, String path) {
        // Builds the same request as the public overload but leaves weChatCallback untouched, so
        // its reply would go to whatever callback is already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开小程序，注意跳转路径一定要正确
     *
     * @param activity
     * @param appId
     * @param id
     * @param path
     */
    public static void launchMiniProgram(Context activity, String appId, String id, String path, WeChatCallback weChatCallback) {
        // Must be set before sending, because the type 19 branches of onResp call it without a
        // null check.
        WXEntryActivity.weChatCallback = weChatCallback;
        // Uses the two-argument factory and, unlike weChatBind, does not call registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
