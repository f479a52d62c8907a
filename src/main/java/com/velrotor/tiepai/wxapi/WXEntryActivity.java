/*
 * Sends WeChat login and mini-program requests and handles the responses to them and to shares.
 * Each static starter records its callback in the static field and then calls sendReq. WeChat's
 * reply opens this activity, onCreate passes the intent to the SDK, and the SDK invokes onResp.
 * There the error code and response kind decide the toast and the callback code (1 for success, 2
 * for denial, 3 for cancellation), and finish() closes the screen.
 */
package com.velrotor.tiepai.wxapi;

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
     * Shared by every request; each static starter overwrites it, so only the most recent caller
     * is notified. onResp checks it for null only on denied or cancelled results.
     */
    public static WeChatCallback weChatCallback;

    /**
     * No layout is set. handleIntent reads the incoming intent and routes it to onReq or onResp,
     * using the app id from the wx_appid resource.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(bundle);
    }

    /**
     * An incoming request is only written to the log, with no reply and no finish().
     */
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * The switch checks errCode first and then the response kind. SendAuth.Resp means login,
     * SendMessageToWX.Resp means a share, and the launch-mini-program command type means a
     * mini-program launch. Shares only show toasts.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied login gives code 2 with the toast's text. A denied mini-program
                    // launch gives code 2 with an empty string.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else
                    //用户拒绝分享
                    if (resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                break;
            // Send failures, unsupported requests and unknown codes skip both toast and callback.
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                //发送失败
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //不支持错误
                break;
            // A cancelled login gives code 3 with the toast's text. A cancelled mini-program
            // launch gives code 3 with an empty string.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else
                    //用户取消分享
                    if (resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享取消");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is printed and swallowed, so
                    // finish() still runs. Code 1 carries the authorization code from
                    // SendAuth.Resp, which the log line does not print.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    //用户分享成功
                    if (resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享成功");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // A successful mini-program launch gives code 1 with an empty string.
                        weChatCallback.back(1, "");
                    }
                break;
            default:
                break;
        }
        // Ends the activity after the switch, returning the user to the previous screen.
        finish();
    }

    /**
     * Records the callback, registers the app id and sends a SendAuth request for the
     * snsapi_userinfo scope. The reply reaches onResp as a SendAuth.Resp. The state string is
     * attached to the request, but onResp does not check it.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same release mini-program request as the static version below, without touching
     * the stored callback.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // 微信定义的新字段，可以用于区分进入小程序不同的打开方式
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    /**
     * Records the callback and opens the mini program named by userName at path, in its release
     * build. It calls neither registerApp nor the three-argument createWXAPI. The reply reaches
     * onResp under the launch-mini-program command type.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // 微信定义的新字段，可以用于区分进入小程序不同的打开方式
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }
}
