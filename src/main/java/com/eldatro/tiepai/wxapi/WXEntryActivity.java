/*
 * Receives WeChat's replies to login, share and mini program requests and turns each into a toast,
 * a call on a shared callback, or both. A caller first runs weChatBind or launchMiniProgram, which
 * store the callback in the static field and send the request through the WeChat SDK. WeChat then
 * starts this activity, onCreate hands its intent to the SDK, and the SDK calls onResp. onResp
 * maps the error code to a result code (1 success, 3 cancel, 2 denial) and closes the activity;
 * share replies only show a toast and never reach the callback.
 */
package com.eldatro.tiepai.wxapi;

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
     * Static slot shared by every request. Each weChatBind or launchMiniProgram call replaces it,
     * so only the most recent caller hears the result. It must be set before WeChat responds,
     * because most onResp branches call it without a null check.
     */
    public static WeChatCallback weChatCallback;

    /**
     * No layout is set, because the activity only needs to live long enough for the SDK to
     * dispatch the intent to onReq or onResp. The third factory argument turns on the SDK's
     * signature check.
     */
    protected void onCreate(Bundle bundle) {
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only the three codes below are handled. Any other code, such as a failed send, falls to
        // default, which gives no toast and no callback, so the caller gets no result.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意
                if (resp instanceof SendAuth.Resp) {
                    // A null callback here is caught and printed. The login cancel branch skips a
                    // null callback; the deny branch has no try, so a null callback there throws.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the message is the auth code from WeChat, while every other
                        // branch passes display text or an empty string.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // 微信小程序
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // This is the only null check on the callback, so a cancelled login with no
                    // caller registered just shows the toast.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // 微信小程序
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权

                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Result 2 with the toast text as message; the mini program case below sends 2
                    // with an empty message instead.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // 微信小程序
                    weChatCallback.back(2, "");
                }
                break;
            default:

                break;
        }

        // Reached after every branch that returns normally, default included, so the screen closes
        // itself; an exception from a callback call outside the try skips it.
        finish();
    }

    /**
     * Starts a WeChat login. The callback is stored before sendReq so it is in place when onResp
     * runs. registerApp announces the app id to WeChat first; scope snsapi_userinfo asks for
     * profile access, and state is returned unchanged in the reply.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // 将该app注册到微信
        api.registerApp(appId);
        // 发送授权登录
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same mini program request as the public overload but leaves weChatCallback as it
     * is, so the reply goes to whichever callback was stored last. It uses the two-argument
     * factory and does not call registerApp.
     */
    private void launchMiniProgram(Context context, String wx_appid, String gh_id, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填微信小程序原始id
        req.userName = gh_id;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini program whose original id is gh_id, at path. The reply
     * reaches onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM and is reported as 1, 3 or 2, each
     * with an empty message.
     */
    public static void launchMiniProgram(Context context, String wx_appid, String gh_id, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填微信小程序原始id
        req.userName = gh_id;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
