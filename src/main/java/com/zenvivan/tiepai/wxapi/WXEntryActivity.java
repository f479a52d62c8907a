/*
 * Receives WeChat SDK results for login, sharing and mini-program launches, and starts login and
 * mini-program requests. weChatBind or the public launchMiniProgram stores the caller's
 * WeChatCallback in a static field, then sends its request through an IWXAPI. When WeChat opens
 * this activity, onCreate passes the intent to the SDK, which calls onResp. onResp shows a toast,
 * reports login and mini-program outcomes as 1 for success, 2 for denial or 3 for cancel, and then
 * finishes. The field holds one callback, so each new request replaces the caller that receives
 * the next result.
 */
package com.zenvivan.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared between the static starters and onResp. Sending another request before an answer
     * arrives replaces it, so the earlier caller is not told the outcome.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API is bound to the resource app id; handleIntent reads the launch intent from
        // WeChat and dispatches it to onReq or onResp on this activity.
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
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three codes are matched. Any other errCode skips every toast and callback, but the
        // activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login and share results are recognised by response class; mini-program results
                // are recognised by command type.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Passes the authorization code from the response to the caller with
                        // status 1. With no callback set, the NullPointerException is caught and
                        // printed, and the activity still finishes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }

        // Runs after every response, matched or not. A request delivered to onReq does not close
        // the activity.
        finish();
    }

    /**
     * 微信授权绑定
     *
     * @param context
     * @param appId
     * @param weChatCallback
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored first, so onResp can find the callback when the login result comes back.
        WXEntryActivity.weChatCallback = weChatCallback;
        //实例化微信api
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        //通过AppId注册到微信里面
        api.registerApp(appId);

        //用户授权请求
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests access to the user's profile. The SDK echoes the state back in
        // SendAuth.Resp, and onResp does not read it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same request as the public overload but does not touch the stored callback, so any
     * result goes to the callback set by an earlier request.
     */
    private void launchMiniProgram(Context context, String appId, String originalId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 唤起微信小程序
     *
     * @param context
     * @param appId            微信小程序的 APPID
     * @param originalId       原始ID
     * @param path             拉起小程序页面的可带参路径
     * @param weChatCallback
     */
    public static void launchMiniProgram(Context context, String appId, String originalId, String path, WeChatCallback weChatCallback) {
        // Replaces the shared callback, so the mini-program branches in onResp report to this
        // caller with an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The release build of the mini program is always requested.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
