/*
 * Receives WeChat OpenSDK responses for login authorization, message sharing and mini-program
 * launches, and also starts the authorization and launch requests. The static helpers first store
 * a WeChatCallback in a shared static field, then send a request through a new IWXAPI. When WeChat
 * answers, this activity is opened, onCreate passes the intent to the SDK, and the SDK calls
 * onResp. onResp turns the error code and the response kind into a status and reports it to the
 * stored callback. Starting a second request before the first is answered replaces the callback
 * for both.
 */
package com.pridalix.oem.wxapi;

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
     * Set by weChatBind and the public launchMiniProgram before their requests go out. onResp
     * reads it for authorization and mini-program results, so it has to be set before those
     * results arrive.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid resource, not from the id given to weChatBind.
        // handleIntent parses the launching intent and dispatches it to onReq or onResp on this
        // activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged; nothing else is done with them.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * Callback status codes are 1 for success, 2 for denied and 3 for cancelled, for both
     * authorization and mini-program results. Share results only show a toast. An error code
     * outside the three cases makes no callback, and the activity just finishes.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode
                + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            // For example, a SendAuth response with ERR_AUTH_DENIED calls back(2, ...) with the
            // same text as its toast.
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
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the callback receives the authorization code from the
                        // response as its message. The try block keeps an exception from the toast
                        // or the callback inside onResp.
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
        // Runs after every response, whether or not a case matched, so the entry screen closes
        // once the result is handled.
        finish();
    }

    /**
     * The callback is stored before the request is sent, so it is in place when the answer comes.
     * The method then registers the app id and sends an authorization request with the userinfo
     * scope, and the result arrives later in onResp.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback callback){
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same request as the public overload below but does not touch the shared callback,
     * so its result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appID, String originId, String username) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = username; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then opens the release build of the mini-program named by originId. The
     * argument called username becomes the page path. Unlike weChatBind, this method does not call
     * registerApp.
     */
    public static void launchMiniProgram(Context context, String appID, String originId, String username,
                                         WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = username; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
