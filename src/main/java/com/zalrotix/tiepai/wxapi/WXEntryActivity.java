/*
 * Handles WeChat SDK answers to login, share and mini-program launch requests, and holds static
 * helpers that start them. The public starters put the caller's WeChatCallback into a static field
 * before sending through an IWXAPI. When WeChat opens this activity, onCreate passes the intent to
 * handleIntent, which calls back into onResp. onResp maps each answer to a toast and, for login
 * and mini-program results, a callback code of 1, 3 or 2, checking for a null callback first. It
 * then finishes the activity.
 */
package com.zalrotix.tiepai.wxapi;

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
     * Written by weChatBind and by the public launchMiniProgram, and read by the instance that
     * WeChat starts. It is never reset, so a second request overwrites the callback of an earlier
     * one still waiting.
     */
    public static WeChatCallback weChatCallback;


    /**
     * Builds an IWXAPI from the app id in resources, with the checking flag on, and lets it parse
     * the intent WeChat launched this activity with. The parsed result reaches onReq or onResp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取创建的微信api
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // 调用handleIntent方法处理回调
        iwxapi.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that come from WeChat are only written to the log.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * The outer switch is on errCode, and the inner choice is by response class, or by type for
     * mini-program launches. Unlisted codes fall to default and only close the activity. Example:
     * a denied login becomes back(2, "拒绝授权"), and a cancelled mini-program launch becomes back(3,
     * ""). Share answers only show toasts.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The try block covers only the login path; a null callback here is caught
                        // and logged, while the other branches skip the call when it is null.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //分享
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program return passes an empty string, because the
                    // response carries no login code.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Reached on every path, so the activity lives only for one response.
        finish();
    }

    /**
     * Storing the callback first makes it available when the reply opens this activity.
     * registerApp binds the app id before the SendAuth request goes out.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope; the fixed state value is never compared in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }

    /**
     * Sends a release mini-program launch request but does not touch the static callback, so any
     * result goes to the callback stored earlier.
     */
    private void launchMiniProgram(Context context, String appId, String username, String path) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    /**
     * Stores the callback and opens the release mini-program named by username on page path id.
     * Its result arrives in onResp as COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context, String appId, String username, String id, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = id;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }
}
