/*
 * Sends WeChat login-authorization and mini-program launch requests, and turns WeChat's replies
 * into WeChatCallback calls. The static weChatBind and launchMiniProgram methods store the
 * caller's callback in the static weChatCallback field and then hand a request to WeChat. WeChat
 * later starts this activity, and onCreate passes the launching intent to the SDK, which calls
 * onResp. onResp maps the error code and reply kind to callback code 1, 2 or 3, may show a toast,
 * and always closes the activity. A request must be sent before its reply arrives, and each new
 * request replaces the callback of the previous one.
 */
package com.sh2023.xbs.wxapi;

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
     * Written by the static request methods in the caller's context and read later by the activity
     * instance WeChat creates, so only the most recently passed callback is ever notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource and the true flag turns on the SDK's
        // signature check; handleIntent reads WeChat's reply from the launching intent and calls
        // onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // Only codes 0, -2 and -4 have cases; any other code skips the switch, so no toast or
        // callback happens and the activity just closes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: // 0
                // An authorization reply gives callback code 1 with WeChat's code as message, e.g.
                // code "abc" gives back(1, "abc"); an exception from these steps, the callback
                // included, is caught and printed so finish still runs.
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        SendAuth.Resp auth2 = (SendAuth.Resp) baseResp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + auth2.code);
                        weChatCallback.back(1, auth2.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;

            // Cancel maps to callback code 3 and denial below to code 2, with the toast text as
            // message for authorization and an empty one for type 19.
            case BaseResp.ErrCode.ERR_USER_CANCEL: //-2
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED: //-4 ERR_AUTH_DENIED
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
        }

        // Runs after every reply whatever its code, so this activity never stays on screen.
        finish();
    }

    /**
     * The callback is stored before sendReq so it is in place when WeChat replies; the scope
     * argument is used as the app id for both createWXAPI and registerApp.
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
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String scope, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, scope);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始ID
        req.path = path;                    //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Opens the release version of the mini program with the given original id and path; scope is
     * again used as the app id, but here without the signature-check flag or registerApp.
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
