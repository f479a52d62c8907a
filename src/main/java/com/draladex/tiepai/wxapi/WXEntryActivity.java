/*
 * Handles WeChat login authorization and mini-program launches. weChatBind or the public
 * launchMiniProgram stores the caller's WeChatCallback in a static field and sends a request
 * through the WeChat SDK. WeChat then starts this activity, and its onCreate passes the intent to
 * the SDK, which calls onResp. onResp turns the error code and response kind into a toast and a
 * callback code (1 success, 2 denied, 3 cancelled), then closes the activity; share responses only
 * show a toast. The static callback is the only state linking a request to its response, so a
 * request call must come before its response.
 */
package com.draladex.tiepai.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram and read in onResp. Because it is
     * static, it links the static request calls to the activity instance WeChat starts later, and
     * each new request replaces the previous callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the WeChat result from the launching intent and passes it to onReq or
        // onResp on this activity. This class does not override onNewIntent, so results are read
        // only here.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 微信向第三方应用发起请求时回调，这里只记录日志
     */
    @Override
    public void onReq(final BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * 1.向微信请求数据后，微信应用会向第三方应用展示数据，第三方应用给微信一个结束标致。 2.第三方应用向微信分享数据，待用户在微信界面点击分享后，微信应用会给第三方应用一个结束标致
     */
    @Override
    public void onResp(final BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // Example: a login the user approves arrives as SendAuth.Resp with ERR_OK and reaches the
        // callback as back(1, code). The same response with ERR_USER_CANCEL gives back(3, "授权取消").
        // Any other code falls to default and only closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // A response that is neither a login nor a share reaches the callback only
                    // when its type is 19, the case the inline note marks as the mini-program
                    // result. Any other type is dropped without a callback.
                    if (baseResp.getType() == 19) {//小程序回调
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // An exception thrown by the toast, the log or the callback is printed and
                    // ends the switch early, so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (baseResp.getType() == 19) {//小程序回调
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (baseResp.getType() == 19) {//小程序回调
                        weChatCallback.back(3, "");
                    }
                }
                break;
            default:
                break;

        }
        // Runs after every branch, including default, so the activity closes once per response.
        finish();
    }

    /**
     * 1、登录授权
     * 2、微信授权登录
     * 3、第3方登录
     */
    public static void weChatBind(Context context, String debel, WeChatCallback callback) {
        // Stored before sendReq because the response can reach this caller only through the static
        // field.
        weChatCallback = callback;
        //1、首先获取IWXAPI对象，通过WXAPIFactory工厂的createWXAPI函数来获取
        final IWXAPI api = WXAPIFactory.createWXAPI(context, debel, true);
        //2、调用IWXAPI的registerApp函数将自己的app注册到微信中，如下
        api.registerApp(debel);
        //3、请求授权代码如下：
        final SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "diandi_wx_login";
        // The result arrives later through onResp rather than as a return value, and the login
        // code is handed over as the callback message.
        api.sendReq(req);
    }

    /**
     * Builds the same release-type mini-program request as the public overload below but leaves
     * the stored callback unchanged.
     */
    private void launchMiniProgram(Context context, String domain, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, domain);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 拉起小程序，结果通过onResp回调给callback
     */
    public static void launchMiniProgram(final Context context, String domain, final String userName, final String path, final WeChatCallback callback) {
        // Replaces any earlier callback; onResp reports the mini-program outcome as 1, 2 or 3 with
        // an empty message. Unlike weChatBind, the API is created without the extra flag and
        // registerApp is not called.
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, domain);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
