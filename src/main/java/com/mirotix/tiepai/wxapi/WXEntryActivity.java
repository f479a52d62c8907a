/*
 * Connects this app to the WeChat SDK for login, sharing and mini-program launches. A static entry
 * point first stores the caller's WeChatCallback in a shared static field, then sends the request.
 * WeChat later starts this activity, whose onCreate passes the launch intent to the SDK, which
 * calls onResp. onResp sorts the response by error code and then by kind, shows a toast, reports
 * to the stored callback where the flow uses one, and closes the activity. Share results only
 * produce toasts and never reach the callback.
 */
package com.mirotix.tiepai.wxapi;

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
 *
 * 微信SDK 回调 + 授权登录 + 分享 + 小程序
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every login, share and mini-program flow: each static entry point overwrites it,
     * so only the most recently started flow receives a result. onResp skips it when it is null
     * for login-cancel, denial and mini-program results.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the result WeChat delivered in the launch intent and dispatches it
        // to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that WeChat sends to the app are only logged; nothing else is done with them.
     */
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * Result codes passed to the callback: 1 success, 2 denied, 3 cancelled. Only the login
     * success path is wrapped in try/catch; other branches skip a null callback.
     */
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only the success, user-cancel and auth-denied codes have cases. Any other error code
        // matches none, so no toast or callback happens and control goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The response class tells the flows apart: a login returns SendAuth.Resp and a
                // share returns SendMessageToWX.Resp. A mini-program launch is recognised by its
                // command type instead.
                if (resp instanceof SendAuth.Resp) {// 授权登录
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorisation code WeChat returned is the payload that goes with
                        // result 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            // Example: a user who backs out of the WeChat login screen arrives here with a
            // SendAuth.Resp, so the caller receives back(3, "授权取消") and the activity then closes.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {// 授权登录
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {// 授权登录
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every response, so the activity never stays on screen once a result has been
        // handled.
        finish();
    }

    /**
     * 微信登录
     * @param activity 当前上下文
     * @param appId 应用ID
     * @param weChatCallback 回调
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback weChatCallback) {
        // Stored before the request is sent, so it is in place when the result reaches onResp in a
        // new instance of this activity.
        WXEntryActivity.weChatCallback = weChatCallback;

        // The true flag asks the SDK to check the WeChat app's signature. Registering the app id
        // comes before sendReq, so WeChat knows which app is asking.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // 将该app注册到微信
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile. The state string is sent with the
        // request, and onResp never reads it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    private void launchMiniProgram(Context activity, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The release type always opens the published mini-program; the path only selects a page
        // inside it.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * 微信小程序
     * @param activity 当前上下文
     * @param appId 应用ID
     * @param originId 填小程序原始id
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    public static void launchMiniProgram(Context activity, String appId, String originId, String path, WeChatCallback weChatCallback) {
        // The outcome comes back through onResp, which matches it by COMMAND_LAUNCH_WX_MINIPROGRAM
        // and reports it with an empty payload.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
