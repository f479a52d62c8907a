/*
 * Receives WeChat Open SDK results for login authorization, sharing and mini-program launches, and
 * offers static starters that send the login and mini-program requests. Each static starter first
 * stores its callback in the shared static field and then sends a request. WeChat later opens this
 * activity, onCreate hands the intent to the SDK, and onResp turns the result into a toast and a
 * callback code before closing. Callback codes are 1 for success, 2 for denied and 3 for
 * cancelled. Share results only show a toast and never reach the callback.
 */
package com.rm2020.xpinhuishenghuo.wxapi;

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
     * Shared by every request; a newer request overwrites it, and it is null until one of the
     * static starters runs, so a denied or cancelled result arriving first reaches no callback.
     */
    public static WeChatCallback weChatCallback;

    /**
     * The intent goes to the SDK before super.onCreate, and no layout is set, because the activity
     * only receives a result and closes in onResp. There is no onNewIntent override, so only the
     * launching intent is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged, and nothing here calls finish, so the activity
        // stays open after a request.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The code branches on errCode first and on the kind of response second. A code outside
        // these three cases skips every branch, and only finish runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
                // Auth and share are told apart by response class and mini-program by getType, so
                // a response that matches none gets no toast and no callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied login reaches the callback as back(2, the denial text), while a
                    // denied mini-program launch arrives as back(2, "").
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享被拒绝
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp instanceof SendAuth.Resp) {
                    // Only this callback call is wrapped, so if it throws, the exception is
                    // printed and the activity still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the message is the authorization code from SendAuth.Resp, for
                        // example back(1, code). The log line above records only that a code
                        // arrived, not its value.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program success passes an empty message, so the caller can tell
                    // success only from code 1.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Every response closes the activity, whichever branch ran.
        finish();
    }

    /**
     * 绑定微信登录
     */
    public static void weChatBind(Context context, String appid, WeChatCallback weChatCallback) {
        // The callback is stored before sendReq so that onResp can find it. A later starter
        // replaces it even if this result has not arrived yet.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid, true);
        wxapi.registerApp(appid);
        final SendAuth.Req req = new SendAuth.Req();
        // The state value travels with the request, but onResp never compares it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * This overload leaves weChatCallback unchanged, so its result goes to whatever callback the
     * last static starter stored.
     */
    private void launchMiniProgram(Context context, String appid, String id, String path) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }

    /**
     * This builds the same release-type request as the private overload but stores the callback
     * first. It makes no registerApp call, unlike weChatBind.
     */
    public static void launchMiniProgram(Context context, String appid, String id, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }

}
