/*
 * Handles WeChat SDK responses for login authorization, sharing and type-19 results, and starts
 * login and mini-program requests. weChatBind and the public launchMiniProgram keep the caller's
 * WeChatCallback in a static field, then send a request through a fresh IWXAPI. When WeChat
 * returns, it opens this activity, and onCreate passes the intent to the SDK so onResp is called.
 * onResp picks a toast and a callback code of 1 (success), 2 (denied) or 3 (cancelled) from the
 * error code and response class, and finishes the activity after every branch without ever setting
 * a layout.
 */
package com.quamerix.oem.wxapi;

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
     * Static hand-off set by weChatBind and launchMiniProgram; onResp checks it for null only on
     * denied and cancelled results, so a successful mini-program result arriving before either call throws.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid resource here, while the static starters receive
        // theirs as an argument.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent decodes the launching intent and calls onReq or onResp on this activity;
        // without an onNewIntent override, later intents to a running instance are not handled.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //请求回调
    @Override
    public void onReq(BaseReq req) {
        // WeChat-initiated requests are only logged, and the activity is not finished on this
        // path.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK reach default, which shows
        // nothing and calls no callback before finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:  //授权拒绝
                // The response class chooses the branch: SendAuth.Resp for login,
                // SendMessageToWX.Resp for sharing, and otherwise only a type of 19 is handled.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Sharing outcomes show a toast and never call the callback.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // The type-19 branch sends the same code with an empty message.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:  //取消授权及分享
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel uses code 3 and otherwise mirrors the denied branch.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:   //成功
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast, the log or the callback is caught and printed,
                    // so finish() is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the message is the authorization code from SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // A type-19 success passes code 1 and an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Every response handled here ends the activity, whichever branch ran.
        finish();
    }

    //登录
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Login and mini-program launch share this static field, so the newest caller replaces the
        // previous one's callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // Only login calls registerApp before sending.
        wxApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求或原样带回
        req.state = "diandi_wx_login";
        // The result is delivered afterwards through onResp.
        wxApi.sendReq(req);
    }

    /**
     * 拉起微信小程序
     *
     * @param context
     * @param userName 原始ID 小程序原始id
     * @param path     路径 要拉起的小程序的路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // It takes no callback and uses the two-argument createWXAPI, so its result goes to
        // whatever callback is stored at the time.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // The callback is stored before the request so onResp can report the launch outcome.
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Written as the literal 0 here, whereas the private overload uses
        // MINIPTOGRAM_TYPE_RELEASE.
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }
}
