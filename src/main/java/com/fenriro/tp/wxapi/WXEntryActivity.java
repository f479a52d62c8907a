/*
 * Launches WeChat login and mini programs, and collects their outcome when the WeChat SDK opens
 * this activity. The static starters save the caller's WeChatCallback in a static field, then send
 * a request through an IWXAPI. Later, onCreate passes WeChat's intent to the SDK, which calls
 * onResp on this object. onResp maps the error code and response class to a toast and a callback
 * code (1 success, 2 denied, 3 cancelled), then finishes. The order matters: the callback must be
 * saved before sendReq, since onResp reads it only from the static field.
 */
package com.fenriro.tp.wxapi;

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
     * One static slot serves all starters. A newer login or mini program launch overwrites it, so
     * only the latest caller hears the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the wx_appid resource as the app id rather than the starters' key; true requests a
        // signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Hands the launching intent to the SDK, which then calls onReq or onResp here.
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
        // The outer switch decides the outcome and the inner type test decides the reaction.
        // Logins toast and call back, shares only toast, and the type-19 branch calls back with an
        // empty message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
                if (resp instanceof SendAuth.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if no login or mini program launch has set weChatCallback since
                    // process start.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {// 小程序启动的回应
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Example: a cancelled login arrives as ERR_USER_CANCEL with a SendAuth.Resp. It shows
            // 授权取消 and calls back(3, "授权取消").
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                if (resp instanceof SendAuth.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
            // A successful login sends code 1 with SendAuth.Resp.code as the message.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // This success branch also catches and prints any exception thrown while
                    // reporting the result.
                    try {

                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // A successful type-19 response reports code 1 with an empty message.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }

                break;
            // Other error codes produce no toast and no callback call; finish still runs.
            default:
        }
        // Every response ends here, so the activity closes as soon as a result has been handled.
        this.finish();
    }

    /**
     * 微信登陆
     */

    public static void weChatBind(Context mContext, String wxApiKey, WeChatCallback weChatCallback) {
        // Saved before the request is sent so onResp can reach it.
        WXEntryActivity.weChatCallback = weChatCallback;//自定义监听
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxApiKey, true);
        // Registers the key passed in, whereas the response is later parsed using the wx_appid
        // resource.
        api.registerApp(wxApiKey);
        SendAuth.Req req = new SendAuth.Req();
        // The fixed state string is sent with the request but never checked in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context mContext, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                 ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }


    /**
     * Opens the release build of the mini program with raw id userName at the given path, without
     * registering or asking for a signature check. The result reaches onResp as 1, 2 or 3 with an
     * empty message.
     */
    public static void launchMiniProgram(Context mContext, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;//自定义监听
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                 ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
