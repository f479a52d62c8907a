/*
 * Receives WeChat authorization, share and type-19 results and forwards them to a single static
 * callback. weChatBind or the public launchMiniProgram stores the caller's WeChatCallback and
 * sends a request through the SDK. WeChat later starts this activity, and onCreate hands its
 * intent to the SDK. onResp then turns the error code into a toast and a callback status and
 * closes the activity. Because the callback is static, each new request replaces the previous one.
 */
package com.obrotix.jlyx.wxapi;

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
 * 微信登录相关回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared between the static request methods and the instance WeChat starts later. It is never
     * cleared, so a response always goes to the most recently stored callback.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle bundle) {
        // Gives the launching intent to the SDK, which decodes it and calls onReq or onResp on
        // this activity.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * Maps errCode 0, -4 and -2 to callback status 1, 2 and 3. For example, an auth response with
     * -2 toasts 授权取消 and calls back(3, "授权取消"). Share results only show a toast, and any other
     * error code reaches finish() without notifying the callback.
     */
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        switch (baseResp.errCode) {
            case 0:
                if (baseResp instanceof SendAuth.Resp) {
                    // Catching here stops an exception from the toast or the callback from
                    // skipping finish() below.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    // Type 19 responses get status 1 with an empty string instead of a message.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case -4:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else {
                    if (baseResp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                    } else if (baseResp.getType() == 19) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
            case -2:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
        }
        finish();
    }


    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String appid, WeChatCallback callback) {
        // Stored before sending because the reply arrives in a separate WXEntryActivity instance
        // created by WeChat. That instance can reach the caller only through this static field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    //微信唤醒小程序
    private void launchMiniProgram(Context context,String appId,String username, String path) {
        // Builds the same request as the public overload but leaves the static callback untouched,
        // so its result goes to whichever callback was stored earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;  // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    //微信唤醒小程序
    public static void launchMiniProgram(Context context,String appId,String username, String path,WeChatCallback callback) {
        // Overwriting the callback here means a login still waiting for its reply will report to
        // this caller instead.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;  // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
