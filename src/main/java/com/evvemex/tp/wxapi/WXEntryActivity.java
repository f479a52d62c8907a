/*
 * Forwards WeChat login and mini-program results to a caller's callback, and shows toasts for
 * share results. The static weChatBind and launchMiniProgram methods store a callback in the
 * static weChatCallback field and send their request through the WeChat SDK. When WeChat returns,
 * it starts this activity. onCreate passes the launching intent to the SDK, which calls onResp.
 * onResp maps the result to 1 for success, 2 for denied or 3 for cancelled, notifies the callback
 * and then finishes. Because the callback lives in one static field, starting a new request
 * overwrites the callback of an earlier one.
 */
package com.evvemex.tp.wxapi;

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
     * Read by onResp and written only by the static starters. It is never reset, so the last
     * stored callback also receives any later result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK reads the intent WeChat launched this activity with and calls onReq or onResp on
        // this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming WeChat requests are only logged, and the activity stays open.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // errCode decides the case, and the response kind decides the branch: SendAuth login,
        // SendMessageToWX share, or a mini-program launch. Shares only toast and never call the
        // callback. Unlisted codes skip to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback may be unset when no request set it, so it is checked first.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program result carries an empty string, so the receiver relies only
                    // on the code.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Anything thrown by the toast, the log or the callback is printed and
                    // dropped, so finish() still runs afterwards.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the second argument is the login authorization code from
                        // SendAuth.Resp rather than display text.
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
            default:
                break;
        }
        // Runs for every errCode, handled or not, so this activity closes after each response.
        finish();
    }

    /**
     * 注册到微信
     *
     * @param context
     * @param appId
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // The callback is stored first so it is ready before WeChat can answer the request sent
        // below.
        weChatCallback = callback;
        // With true the SDK checks the app signature, and registerApp makes appId known to WeChat
        // before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId); // 将该app注册到微信
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value with its response, but onResp never checks it.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * 唤起小程序
     *
     * @param context
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // This private overload sets no callback, so its result reaches whichever callback was
        // stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;            // 小程序原始 id
        req.path = path;                    // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;            // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // This skips registerApp and creates the API without the signature flag, unlike
        // weChatBind. A miniprogramType of 0 opens the release build.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始 id
        req.path = path;                //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;  //可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
