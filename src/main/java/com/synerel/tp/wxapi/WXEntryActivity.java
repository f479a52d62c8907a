/*
 * Connects the app to the WeChat Open SDK for login and mini-program launches, and receives their
 * results. weChatBind and the public launchMiniProgram store the caller's callback and send a
 * request. The SDK then starts this activity, and onCreate hands its intent to handleIntent so the
 * SDK calls onResp. onResp turns each outcome into 1 agreed, 2 denied or 3 cancelled, shows
 * toasts, calls the callback where one applies and then finishes. Login responses are forwarded
 * whatever state they carry.
 */
package com.synerel.tp.wxapi;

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
 * <<微信登录、分享回调activity>>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static slot shared by every caller. Each launcher overwrites it, so only the most recent
     * request's callback receives a result. onResp skips it when it is null, so a result
     * arriving before any launcher ran reaches no callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle bundle) {
        // The app id comes from the wx_appid string resource, not from the id the launcher used.
        // handleIntent reads the intent and dispatches to onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(bundle);

    }


    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Error codes other than the three cases listed match no case, so no toast or callback
        // runs, but the activity still finishes.
        switch (baseResp.errCode) {
            // In each case, login responses get a toast and a callback, share responses get only a
            // toast, and mini-program responses get only a callback with an empty message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权-4
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // 微信小程序 打开小程序回调
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权-2
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //  微信小程序 打开小程序回调
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意-0
                if (baseResp instanceof SendAuth.Resp) {
                    // The catch stops an exception from the toast, the log or the callback from
                    // leaving onResp, so finish still runs.
                    try {
                        //用户换取access_token的code，仅在ErrCode为0时有效
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // The callback's message is the authorization code from the response.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //  微信小程序 打开小程序回调
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Reached after every switch outcome. This activity sets no content view and exists only
        // to receive the result.
        this.finish();
    }

    /**
     * 微信登录
     *
     * @param context        调用者
     * @param weChatCallback 微信登录回调
     */
    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appID, true);
        wxapi.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Every login sends the same fixed state, and onResp forwards the code without reading the
        // returned state.
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /*
     * 打开第三方小程序
     */
    private void launchMiniProgram(Context context, String appID, String originUsr, String path) {
        // Builds the same request as the public overload but leaves weChatCallback untouched, so
        // any result reaches whichever callback a launcher stored earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originUsr; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /*
     * 打开第三方小程序，并设置打开结果的回调
     */
    public static void launchMiniProgram(Context context, String appID, String originUsr, String path, WeChatCallback weChatCallback) {
        // The callback set here receives 1, 2 or 3 with an empty message once onResp sees a
        // COMMAND_LAUNCH_WX_MINIPROGRAM response.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originUsr; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
