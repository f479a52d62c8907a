/*
 * Handles WeChat OpenSDK results for login authorization, sharing and mini-program launches, and
 * starts the login and mini-program flows. weChatBind and launchMiniProgram store the caller's
 * WeChatCallback in a static field and send their request. WeChat later opens this activity;
 * onCreate hands the intent to the SDK, which calls onResp. onResp turns the error code and
 * response type into a toast and a callback code (1 success, 2 denied, 3 cancelled), then
 * finishes. A login result is accepted only when it carries the random state that weChatBind
 * saved.
 */
package com.hj1008.hjia.wxapi;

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

import java.util.UUID;

/**
 * 微信授权
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true makes the SDK verify WeChat's signature. handleIntent calls onReq or onResp
        // before returning.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Logging only. This path never calls finish(), so the activity stays open.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes outside these three cases produce no toast or callback, only finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // A single read of the volatile field keeps the null test and the equals test
                    // consistent.
                    String expectedState = authState;
                    // Rejects a response whose state is absent or differs from the stored one, for
                    // example a response left over from an older request. The caller receives
                    // nothing.
                    if (expectedState == null || !expectedState.equals(((SendAuth.Resp) resp).state)) {
                        LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                        break;
                    }
                    // Cleared on a match, so a second response with the same state is rejected.
                    // Each login succeeds at most once.
                    authState = null;
                    // Exceptions from the toast or the callback are printed and swallowed so that
                    // finish() is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Code 1 plus the authorization code returned by WeChat.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            // On denial, login sends 2 with a message, mini-program sends 2 with an empty string,
            // and sharing only shows a toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            // Cancellation follows the same pattern with code 3. authState is neither compared nor
            // cleared here.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
        }
        // Finishes the activity after the result has been handled, returning the user to the app.
        finish();
    }


    /**
     * Sends a login request with the snsapi_userinfo scope. onResp delivers the outcome to the
     * callback saved here.
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback){
        // Replaces any previous callback, including one still waiting for a mini-program or login
        // result.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        // 即时通信 微信授权
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态，授权请求后原样带回给第三方。
        // 该参数可用于防止 csrf 攻击（跨站请求伪造攻击），
        // 建议第三方带上该参数，可设置为简单的随机数加 session 进行校验
        authState = "diandi_wx_login_" + UUID.randomUUID().toString();
        // The value is "diandi_wx_login_" plus a 36-character random UUID. A newer call overwrites
        // it, so a response to an older login then fails the check.
        req.state = authState;

        api.sendReq(req);
    }
    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * Launches the release build of a mini-program. Its outcome reaches the callback through
     * onResp as 1, 2 or 3 with an empty string.
     */
    public static void launchMiniProgram(Context context, String appId, String userName,  String path,WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Shared by all results handled here; onResp checks it for null only on denial and
     * cancellation.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Pending login state, written by weChatBind and read then cleared by onResp. It is volatile
     * so the caller's write is visible when the activity handles the result.
     */
    private static volatile String authState;
}
