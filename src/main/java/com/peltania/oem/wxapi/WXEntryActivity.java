/*
 * Sends WeChat login-authorization and mini-program launch requests, then handles the results
 * WeChat delivers back to this activity. Each static starter first saves the caller's callback in
 * a static field shared with later instances, then sends its request through a fresh IWXAPI. When
 * WeChat returns, onCreate passes the intent to the SDK, which calls onResp. onResp reports
 * success as status 1 with the login code or an empty message, shows toasts, and then finishes the
 * activity. A request started before an earlier one replies replaces the earlier callback.
 */
package com.peltania.oem.wxapi;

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
     * Written by the static starters and read by whichever instance receives the reply; nothing
     * here resets it.
     */
    public static WeChatCallback weChatCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses the reply carried by the launching intent and calls onReq or onResp on
        // this activity. No layout is set because the activity only relays the result.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than 0, -2 and -4 match no case, so the activity just finishes. Share
        // replies only produce toasts, while login and mini-program replies are also sent to the
        // callback.
        switch (resp.errCode) {
            case 0:
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast or the callback are printed instead of
                    // propagating, so finish() is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the login reply's authorization code becomes the callback
                        // message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch reports status 1 with an empty message.
                    weChatCallback.back(1, "");
                }

                break;
            case -2:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Here status 3 means cancelled and 2 means denied; a null callback is
                    // skipped.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // -4 is the denial code; login denial also passes its toast text to the callback.
            case -4:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Closes the relay activity after every code, handled or not.
        finish();
    }

    public static void weChatBind(final Context context, String wxAppId, final WeChatCallback callback) {
        // Must be set before sendReq, because the reply lands in a different activity instance.
        weChatCallback = callback;
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope and attaches a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }


    /**
     * Builds the same release-build launch request as the static overload but does not set
     * weChatCallback. The reply goes to the most recently stored callback.
     */
    private void launchMiniProgram(Context context, String wxAppId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    /**
     * Saves the callback, then asks WeChat to open the release build of the mini-program
     * identified by originId at path. onResp later reports 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String originId, String path, final WeChatCallback callback) {
        weChatCallback = callback;
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
