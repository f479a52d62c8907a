/*
 * Handles WeChat login authorization and mini-program launches from the app side, and receives the
 * results WeChat returns for authorization, sharing and responses of type 19. weChatBind or the
 * public launchMiniProgram saves the caller's WeChatCallback in a static field and sends a request
 * through a new IWXAPI. WeChat's result intent later starts this activity; onCreate hands it to
 * handleIntent, and onResp maps the result to a toast and a numeric callback code, then finishes.
 * Because the static field is the only state linking the two sides, the launcher must be called
 * before its response, and a newer launch overwrites the older callback.
 */
package com.solratix.oem.wxapi;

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
     * Set by the static launchers and read in onResp; static because the receiving activity
     * instance is created separately from the caller that sent the request. It is never reset, so
     * it keeps the most recent callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Routes the intent's request or response to onReq or onResp below.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests from WeChat are only logged, and the activity is not finished here.
     */
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Mapping to callback codes: denied is 2, cancelled is 3, success is 1; sharing results
        // only show a toast. An errCode outside these cases skips to finish() without a toast or a
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // A type 19 response reports the same code as authorization, with an empty
                    // message.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception thrown by the toast, the cast or the callback is caught and
                    // printed, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The success message is the authorization code from the response, for
                        // example back(1, code).
                        weChatCallback.back(1, sendResp.code);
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
        // Reached for every response, on every branch, so the activity closes itself after each
        // result.
        finish();
    }

    /**
     * Storing the callback before sendReq lets onResp report to it; a successful login returns
     * code 1 with the authorization code.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        //注册APPID
        iwxapi.registerApp(appId);
        //发送授权登录信息
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Fixed state value sent with the request; onResp does not compare it on return.
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appId, String miniProgramId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 跳转微信小程序
     */
    public static void launchMiniProgram(Context context, String appId, String miniProgramId, String path, WeChatCallback weChatCallback) {
        // Keeps the callback for the response; unlike weChatBind, this uses the two-argument
        // factory and skips registerApp.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        // The release type is fixed here regardless of the arguments.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
