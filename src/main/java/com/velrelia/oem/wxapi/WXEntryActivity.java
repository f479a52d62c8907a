/*
 * Handles WeChat's replies to login authorization, message sharing and mini-program launches for
 * this package, and reports login and mini-program outcomes to the caller. The static weChatBind
 * and launchMiniProgram record the caller's WeChatCallback in a static field and then send the
 * request. WeChat later opens this activity; onCreate gives the intent to the SDK, which calls
 * onResp. onResp maps the error code and response kind to a toast and a callback code (1 agreed, 2
 * denied, 3 cancelled) and then finishes. Most callback calls are skipped when no callback is
 * stored.
 */
package com.velrelia.oem.wxapi;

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
 * 微信登录授权、分享返回类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by each start method and read by onResp in whichever instance handles the reply. A
     * newer request overwrites the callback of an older one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates an SDK handle for the app id held in resources. handleIntent then routes the
        // launch intent to onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 处理微信发出的向第三方应用请求app message
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged, and no reply is produced.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * 处理微信向第三方返回的结果
     * ERR_OK = 0 用户同意
     * ERR_AUTH_DENIED = -4 用户拒绝授权
     * ERR_USER_CANCEL = -2 用户取消
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Error codes other than these three fall through the switch, so no toast or callback
        // happens before finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Each case tells responses apart by class: SendAuth.Resp for login,
                // SendMessageToWX.Resp for sharing, and type 19 for mini-program replies.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if weChatCallback is null, for example after the process restarts
                    // and the static field loses its value.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) { // 小程序返回
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) { // 小程序返回
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // This path has no null test. It runs inside a try block that prints and swallows
                // any exception, so a missing callback or a failing toast still lets finish run.
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // Code 1 is passed together with the authorization code that WeChat
                        // returned in the response.
                        weChatCallback.back(1,((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share outcomes only show a toast, and no callback is made for them.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) { // 小程序返回
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Closes the activity once the reply is handled; it sets no content view of its own.
        finish();
    }

    /*
    * 微信授权
    * */
    public static void weChatBind(Context ctx, String appid, WeChatCallback callback) {
        // Saved before sending, because the reply is delivered to a new instance of this activity,
        // which can only reach the caller through this static field.
        weChatCallback = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(ctx, appid, true);
        // 将应用的appId注册到微信
        wxapi.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";        // snsapi_userinfo为固定参数，无需其他写法
        req.state = "diandi_wx_login";  // 状态参数
        //调用微信的sdk，进行授权
        wxapi.sendReq(req);
    }

    /**
     * 调起微信小程序
     * @param ctx  调用小程序上下文
     */
    private void launchMiniProgram(Context ctx, String appid, String id , String path) {
        // Sends the launch without saving a callback, so a type 19 reply is reported to whatever
        // callback was stored earlier, or is skipped if none was.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;                                         // 填小程序原始id
        req.path = path;                                           // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always opens the release build of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 调起微信小程序
     */
    public static void launchMiniProgram(Context ctx, String appid, String id , String path, WeChatCallback callback) {
        // Saving the callback lets onResp report the mini-program reply as 1, 2 or 3 with an empty
        // message.
        weChatCallback = callback;
        // Unlike weChatBind, this passes no third argument and sends without calling registerApp
        // first.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;                                         // 填小程序原始id
        req.path = path;                                           // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
