/*
 * Handles the results WeChat returns for login authorization, message sharing and mini-program
 * launches, and starts the authorization and launch requests. Each static entry method saves the
 * caller's WeChatCallback in a shared static field before sending its request through the WeChat
 * SDK. When WeChat reopens this activity, onCreate passes the intent to the SDK, which calls
 * onResp. onResp picks a toast and, for authorization and type-19 responses, a callback code (1
 * success, 2 denied, 3 cancelled) from the error code and response kind, then closes the activity.
 */
package com.meltalor.oem.wxapi;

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

/**
 * Description:微信回调Activity
 * 用于处理微信相关回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static slot shared by every launch: each entry method overwrites it, so only the most recent
     * caller receives the result. It is never cleared, and onResp skips the call when it is unset.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The app ID comes from a string resource; true is the SDK's signature-check flag.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the launching intent and calls onReq or onResp here; no layout is set, so
        // nothing is drawn before finish.
        iwxapi.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        //微信终端向第三方程序发起请求时回调，这里只记录日志
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        //第三方应用程序向微信终端发送请求之后，微信终端会回调该方法
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes are handled; any other code shows nothing, calls back nothing,
        // and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //微信授权被拒绝
                // Authorization gets callback code 2 with the refusal text, sharing gets only a
                // toast with no callback, and a type-19 response gets code 2 with an empty string.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) { //拉起小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Mirrors the denied case, with callback code 3 instead of 2.
            case BaseResp.ErrCode.ERR_USER_CANCEL://微信授权被取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) { //拉起小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //微信授权成功
                if (resp instanceof SendAuth.Resp) {
                    // Here the callback's second argument is the authorization code itself, not a
                    // message. An exception from the toast, the log or the callback is caught and
                    // printed, so the activity still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        //授权code
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) { //拉起小程序
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // The activity closes after every response, whichever branch ran.
        finish();
    }

    /**
     * 微信授权绑定
     *
     * @param WxAppId 微信AppId
     */
    public static void weChatBind(Context context, String WxAppId, WeChatCallback weChatCallback) {

        // The callback must be saved before sending, since the reply arrives in a fresh instance
        // of this activity that only sees the static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WxAppId, true);
        // Registers the app ID with WeChat before the authorization request is sent.
        iwxapi.registerApp(WxAppId);
        //微信登录
        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "diandi_wx_login";
        // The fixed state string goes out with the request; nothing in onResp checks it.
        iwxapi.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param context              上下文
     * @param WeixinAppID          微信AppId
     * @param WeixinSourceID       小程序原始ID
     * @param WeixinThirdAppIDPath 需要打开页面的路径
     */
    private void launchMiniProgram(Context context, String WeixinAppID, String WeixinSourceID, String WeixinThirdAppIDPath) {

        // Sends the same release-type mini-program request as the static overload but does not
        // touch weChatCallback, so the result goes to whatever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeixinAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WeixinSourceID; // 小程序原始id
        req.path = WeixinThirdAppIDPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param context              上下文
     * @param WeixinAppID          微信AppId
     * @param WeixinSourceID       小程序原始ID
     * @param WeixinThirdAppIDPath 需要打开页面的路径
     */
    public static void launchMiniProgram(Context context, String WeixinAppID, String WeixinSourceID, String WeixinThirdAppIDPath, WeChatCallback weChatCallback) {

        // Saves the callback and sends a release-type mini-program request; unlike weChatBind,
        // this path skips registerApp and the signature-check flag.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeixinAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WeixinSourceID; // 小程序原始id
        req.path = WeixinThirdAppIDPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
