/*
 * Asks WeChat for login authorization or to open a mini program, and reports WeChat's reply to the
 * caller. The static weChatBind and launchMiniProgram methods save the caller's WeChatCallback in
 * a static field and then send the request. WeChat afterwards starts this activity, whose onCreate
 * passes the intent to the SDK so that onResp runs. onResp picks a toast and a callback code from
 * the error code and the reply kind, then finishes. Because the callback sits in one static field,
 * the request has to go out before its reply comes back, and a later request overwrites the
 * callback of an earlier one.
 */
package com.sh2023.zysh.wxapi;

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
     * Shared between the static methods, which run before WeChat opens, and the activity instance
     * WeChat starts afterwards; it keeps only the latest callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the wx_appid string resource as app id with signature checking on; handleIntent
        // reads the reply from the intent that started this activity and calls onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged and get no further handling.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // Codes other than 0, -2 and -4 fall past every case, so such a reply produces no toast
        // and no callback before the activity closes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Code 1 carries the auth code. A failing or null callback is caught in this
                // branch.
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        SendAuth.Resp auth2 = (SendAuth.Resp) baseResp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + auth2.code);
                        // For example, a reply carrying code "abc" results in back(1, "abc").
                        weChatCallback.back(1, auth2.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share replies show only a toast and never reach the callback, whatever the
                    // error code.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    // A reply of type 19 reports success to the callback with an empty message.
                    weChatCallback.back(1, "");
                }
                break;

            // The callback code is 3 for cancel and 2 for denied. Here a null callback is
            // skipped.
            case BaseResp.ErrCode.ERR_USER_CANCEL: //-2
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // The authorization branches pass the toast text as the message, while the
                    // type 19 branches pass an empty one.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED: //-4 ERR_AUTH_DENIED
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }

        // Reached after every reply, so this activity closes right after handling it and shows no
        // screen of its own.
        finish();
    }

    /**
     * Stores the callback before sending so it is ready for the reply; the scope argument is
     * passed as the app id to createWXAPI and to registerApp, with the signature check on.
     */
    public static void weChatBind(Context context, String scope, WeChatCallback callback) {
        // 绑定微信系列

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, scope, true);
        api.registerApp(scope);
        SendAuth.Req req = new SendAuth.Req();
        // SendAuth.Req 中的参数
        req.scope = "snsapi_userinfo";  //用于应用向微信请求授权时，向用户展示的权限列表的key
        req.state = "diandi_wx_login";  //用于保持请求和回调的状态，授权请求后原样带回给第三方
        // sendReq only hands the request to WeChat; the outcome arrives later through onResp in a
        // fresh instance of this activity, not as a result of this call.
        api.sendReq(req);
    }

    /**
     * Sends the same release-type mini-program request as the public method below, but without
     * setting any callback.
     */
    private void launchMiniProgram(Context context, String scope, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, scope);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始ID
        req.path = path;                    //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Saves the callback, then asks WeChat to open the release version of the mini program with
     * the given original id and path; scope is used as the app id, here without the
     * signature-check flag or registerApp.
     */
    public static void launchMiniProgram(Context context, String scope, String name, String path, WeChatCallback callback) {
        // 跳转小程序

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, scope);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = name; // 小程序原始ID
        req.path = path;                    //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
