/*
 * Starts WeChat login and mini-program requests and handles the responses WeChat returns for
 * authorization, sharing and type 19. weChatBind and the static launchMiniProgram put the caller's
 * callback into one shared static field before sending a request through a fresh IWXAPI. When
 * WeChat starts this activity, onCreate gives the intent to the SDK, which calls onResp. onResp
 * toasts, reports success, denial or cancel to the stored callback as 1, 2 or 3, and then
 * finishes. Sharing outcomes are shown as toasts only.
 */
package com.tj0421.tjlm.wxapi;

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
     * Static and overwritten by each weChatBind or launchMiniProgram call, so only the most recent
     * caller is answered. It is never set to null here, and a successful auth or mini-program
     * result that arrives before any call throws a NullPointerException.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class has no onNewIntent override, so the SDK only sees the intent the activity was
        // created with.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode
                + ",resp.errStr=" + resp.errStr);
        // ERR_OK becomes callback code 1, ERR_AUTH_DENIED 2 and ERR_USER_CANCEL 3; any other error
        // code reaches default, with no toast and no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:   // 成功
                if (resp instanceof SendAuth.Resp) {
                    // Only this success branch is wrapped in try/catch, so an exception from the
                    // cast or the callback is printed instead of propagating out of onResp.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        String code = authResp.code;
                        // The log records that a code arrived without including its value; the
                        // value is passed to the callback below.
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results never reach weChatCallback in any branch; they end with a
                    // toast.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // 处理拉起小程序返回结果
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:   // 用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Authorization cancel reuses the toast text as the callback message; the
                    // type-19 branch below sends code 3 with an empty message.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    // 处理拉起小程序返回结果
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:   // 拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // 处理拉起小程序返回结果
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Executed after every case, including unhandled codes, so the activity closes once one
        // response has been processed.
        finish();
    }

    /**
     * Stores the callback before sending, because the response is handled later by onResp in a
     * separately started activity. The request uses the snsapi_userinfo scope and a fixed state
     * string, which onResp does not check.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";  //用于保持请求和回调的状态，授权请求后原样带回给第三方。
        api.sendReq(req);
    }


    /**
     * 小程序-拉起微信小程序
     *
     * @param appId    APPID
     * @param userName 原始id
     * @param path     页面路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // 通过WXAPIFactory工厂，获得IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // This instance version stores no callback and does not register the app id, so a result
        // goes to whatever callback was stored last.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName;  //小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 小程序-拉起微信小程序
     *
     * @param appId    APPID
     * @param userName 原始id
     * @param path     页面路径
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Stores the callback before the request is sent so the answer reaches this caller. The
        // IWXAPI is created with two arguments and is not registered, unlike in weChatBind.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获得IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName;  //小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
