/*
 * Handles the results WeChat returns for login authorization, sharing and mini-program launches,
 * and forwards them to a caller's callback. A static starter (weChatBind or the public
 * launchMiniProgram) saves its callback in the shared static field and sends a request through a
 * new IWXAPI. When WeChat reopens the app, onCreate passes the launching intent to the SDK, which
 * calls onResp. onResp maps the error code and response kind to a toast and a callback result,
 * then finishes. With only one static field, a new request overwrites the callback of any request
 * still pending.
 */
package com.pelnevex.tiepai.wxapi;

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
     * Written by each static starter and read by onResp. It is never cleared here, so it holds the
     * most recent caller's callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid resource. handleIntent parses the intent and
        // dispatches it to onReq or onResp on this handler.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that originate in WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback receives 1 for success, 2 for denial and 3 for cancellation; for example, a
        // denied login gives back(2, "拒绝授权"). Codes other than these three hit the default branch
        // and fire no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // On success, login passes the authorization code, while a mini-program launch
                // passes an empty string. Share results show a toast only.
                if (resp instanceof SendAuth.Resp) {//微信授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The auth code goes to the callback; the try block keeps a missing
                        // callback from crashing the activity; the other branches check for null.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//微信分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//微信跳转第三方小程序成功
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {//微信授权拒绝
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {//微信分享拒绝
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//微信跳转小程序拒绝
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {//微信授权取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {//微信分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//微信跳转小程序取消
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            default:
                break;
        }
        // Every response closes the activity, whether or not a branch matched.
        finish();
    }

    /**
     * 调起微信进行授权
     *
     * @param context 上下文环境
     * @param appID   微信AppId
     */
    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback) {
        // Stored before sendReq, since onResp uses whatever callback the field holds once WeChat
        // returns.
        WXEntryActivity.weChatCallback = weChatCallback;

        // true turns on the SDK's signature check, and registerApp registers the id before
        // sending.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appID, true);
        mIWXAPI.registerApp(appID);

        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope; state is an opaque value that WeChat echoes back in
        // SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mIWXAPI.sendReq(req);
    }

    /**
     * Sends the same mini-program request as the public overload but leaves the stored callback as
     * it is, so its result goes to whichever callback was set last.
     */
    private void launchMiniProgram(Context context, String appID, String userName, String path) {
        // Created without the signature-check flag and without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         // 拉起小程序页面的可带参路径
        // 可选打开 开发版or体验版or正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 微信跳转第三方小程序
     *
     * @param context
     * @param appID
     * @param userName
     * @param path
     */
    public static void launchMiniProgram(Context context, String appID, String userName, String path, WeChatCallback weChatCallback) {
        // onResp reports this launch's outcome to the callback as 1, 2 or 3, with an empty
        // message.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         // 拉起小程序页面的可带参路径
        // 可选打开 开发版or体验版or正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
