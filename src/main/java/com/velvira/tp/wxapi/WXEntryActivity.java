/*
 * Drives WeChat login and mini program launches and handles their results. weChatBind or the
 * static launchMiniProgram saves a WeChatCallback in a static field and sends a request through
 * the SDK. When WeChat returns, it starts this activity, whose onCreate hands the intent to the
 * SDK, which invokes onResp. onResp turns the errCode and response kind into a toast and a status
 * code for the saved callback, then finishes the activity. Callers must set the callback through
 * these methods before the response arrives.
 */
package com.velvira.tp.wxapi;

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
 * Same role as the class in com.elledex.tp.wxapi. WeChat finds the entry activity by class name
 * under the app's package, so this copy serves builds whose package is com.velvira.tp.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every instance and overwritten by each static request method; it is null until the
     * first of them runs.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity sets no content view; it exists only to pass the launch intent to the SDK,
        // and closing is left to onResp.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid),true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + baseResp.errCode + "," + "resp.errStr=" + baseResp.errStr);
        //返回码

        switch (baseResp.errCode) {
            // Callback codes used below are 1 for success, 3 for user cancel and 2 for denied.
            // Branch order matters: a response is tested as an auth result, then as a share
            // result, and only then by its type for mini program launches.
            case BaseResp.ErrCode.ERR_OK:
                //成功
                if (baseResp instanceof SendAuth.Resp) {
                    // Any exception inside is printed and swallowed, including a
                    // NullPointerException when weChatCallback was never set, so finish() still
                    // runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // The authorization code is the payload only in this branch; the mini
                        // program success below sends an empty string.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share results produce a toast only and never touch the callback.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //launchMiniProgram人为设置的type为19
                    weChatCallback.back(1, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // Example: the user cancels the login page, errCode is ERR_USER_CANCEL and the
                    // response is a SendAuth.Resp, so the callback gets back(3, "授权取消") if one is
                    // set.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //launchMiniProgram人为设置的type为19
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //launchMiniProgram人为设置的type为19
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Other errCodes are ignored, with no toast and no callback.
            default:
                break;
        }
        // Reached on every path, so the activity closes after any response.
        finish();
    }

    // 绑定微信
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        // Saved before sendReq, because the result goes to a new activity instance; a later call
        // replaces it.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access in addition to the login code.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login"; //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击）
        api.sendReq(req);
    }


    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String wxAppId, String gh_id, String pagePath) {
        // Sends a release-type mini program request like the static overload, but without storing
        // a callback, so any response is reported to whichever callback is already saved.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = pagePath;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    // 小程序
    public static void launchMiniProgram(Context context, String wxAppId, String gh_id, String pagePath, WeChatCallback weChatCallback) {
        // onResp calls this saved callback for responses whose type is the mini program launch
        // command.
        WXEntryActivity.weChatCallback = weChatCallback;

        // Created with the two-argument factory and without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = pagePath;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
