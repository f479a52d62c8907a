/*
 * Handles WeChat login authorization and mini-program launches, and receives their results. The
 * static starters weChatBind and launchMiniProgram save the caller's WeChatCallback in a static
 * field and then send the request through an IWXAPI. When WeChat returns, it opens a new instance
 * of this activity. onCreate hands the intent to the SDK, which calls onResp; onResp maps the
 * result to a status code for the saved callback and finishes. Since the callback is static, a
 * later starter call replaces an earlier one, and only the latest receives the response.
 */
package com.rm2020.jsq.wxapi;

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
     * Written by the starters and read in onResp on a different activity instance. The denial and
     * cancel paths skip it when it is null, but the success paths call it directly.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handle is built from the app id in resources, not the id the starters were given.
        // handleIntent decodes WeChat's intent and dispatches it to onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    /**
     * 微信相关的所有请求都是通过本接口中的onReq 或者 onResp 方法进行的。
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming WeChat requests are only logged, and nothing is sent back.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);

    }

    /**
     * 微信相关的所有请求都是通过本接口中的onReq 或者 onResp 方法进行的。
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Status codes passed to the callback are 1 for success, 2 for denial and 3 for cancel,
        // and share responses get only a toast. For example, a denied login shows a toast and
        // calls back(2, "拒绝授权") if a callback is set. A denied mini-program launch calls back(2,
        // "") with an empty message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: // 用户同意
                if (baseResp instanceof SendAuth.Resp) {
                    // With no callback set, the call below throws. The catch prints that
                    // exception, so the toast still shows and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // For a successful login, the message is the authorization code from
                        // SendAuth.Resp, not display text.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // This call sits outside any try block, so a missing callback here throws
                    // before finish runs.
                    weChatCallback.back(1, "");
                }
                break;
            // These codes, and any code not listed in the switch, never reach the callback.
            case BaseResp.ErrCode.ERR_SENT_FAILED: // 发送失败
            case BaseResp.ErrCode.ERR_UNSUPPORT:   // 不支持
            case BaseResp.ErrCode.ERR_COMM:        // 一般错误
                break;
        }
        // The activity sets no layout, so it closes after each response. Otherwise an empty
        // activity would stay on top of the task.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String appId, final WeChatCallback weChatCallback) {
        // The callback is saved before sendReq so it is ready when WeChat reopens this activity.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The fixed state string is sent along, but onResp never
        // reads it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 小程序跳转
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same request as the public overload but does not replace the saved callback,
        // so a response goes to whichever callback was set earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 小程序跳转
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this creates the handle without the signature-check flag and skips
        // registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always targets the release build of the mini program; the trailing comment names the
        // other build types.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
