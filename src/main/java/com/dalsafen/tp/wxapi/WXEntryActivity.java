/*
 * Starts WeChat login and mini-program launches, then turns the SDK's responses to them and to
 * shares into toasts and a callback code. A static starter stores the caller's callback in
 * weChatCallback, builds a request and sends it through an IWXAPI. WeChat later opens this
 * activity, and onCreate passes the intent to handleIntent, which dispatches to onResp. onResp
 * picks a toast and a code from the error code and response type (1 success, 2 denied, 3
 * cancelled), then finishes. Each starter call replaces the static callback, so only the latest
 * caller hears the result.
 */
package com.dalsafen.tp.wxapi;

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

/**
 * 微信登录回调 Activity（WXEntryActivity 名称固定为此）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static so the static starters and the activity instance the system creates later share it;
     * nothing shown clears it after a result is delivered.
     */
    public static WeChatCallback weChatCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from the appId given to
        // weChatBind, and the true flag asks the SDK to check signatures; no layout is set.
        WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged, never answered.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 此次授权结果返回回调
        switch (resp.errCode) {
            // Login denial shows a toast and sends code 2 with text, a share gets only a toast,
            // and a mini-program launch sends code 2 with empty text; the instanceof checks run
            // before the type check.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Same shape as the denial case but with code 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:// 授权成功
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The payload of code 1 is the authorization code; any exception from the
                        // toast or callback is caught so finish() still runs.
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
            // Any other error code gives no toast and no callback, so the caller is never told.
            default:
                break;

        }
        // Runs after every response, whatever its code or type, so this activity never stays open.
        finish();

    }

    // 微信登录
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before sendReq so it is already in place when onResp fires.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the fixed state string comes back with the response, but
        // onResp does not check it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);

    }

    /**
     * 启动小程序
     *
     * @param appId       微信商户appid
     * @param userName    小程序原始id
     * @param path        启动页面
     */
    private void launchMiniProgram(Context mContext, String appId, String userName, String path) {
        // Sets no callback, so a response reaches whatever the static field holds from an earlier
        // call.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * The response comes back through the COMMAND_LAUNCH_WX_MINIPROGRAM branches of onResp as code
     * 1, 2 or 3 with empty text.
     */
    public static void launchMiniProgram(Context mContext, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
