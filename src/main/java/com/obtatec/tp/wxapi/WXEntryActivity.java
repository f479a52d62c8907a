/*
 * Receives WeChat login, share and mini program results and reports them through a static
 * WeChatCallback. weChatBind and the public launchMiniProgram store the caller's callback, then
 * send an SDK request. WeChat then starts this activity, and onCreate hands its intent to the SDK,
 * which calls onResp. onResp maps the error code to a status (1 accepted, 3 cancelled, 2 denied),
 * shows toasts for login and share, and always finishes the activity. Most callback calls are
 * skipped when no callback was stored, so a response that arrives without an earlier request only
 * produces toasts.
 */
package com.obtatec.tp.wxapi;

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
     * A single slot for every request method. Each new request replaces the callback of the one
     * before it.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle bundle) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads WeChat's result from the intent and calls onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED match no case, so no
        // callback is made and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        // For an accepted login, WeChat's authorization code is forwarded with
                        // status 1.
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // This call has no null check. Any exception raised here is caught and
                        // printed instead, so finish() still runs.
                        weChatCallback.back(1, code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // For a cancelled login, the callback gets status 3 and the same text as the
                    // toast.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // For a denied login, the callback gets status 2 and the same text as the
                    // toast.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini program results always carry an empty message, whatever their status.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Every response closes this activity, which sets no layout of its own.
        finish();
    }


    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String wechat_appid, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechat_appid, true);
        // Registers the app id with WeChat before the login request is sent.
        api.registerApp(wechat_appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state with the response, but onResp does not compare it.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 唤起小程序
     */
    private void launchMiniProgram(Context context, String wechat_appid, String userName, String path) {
        // This overload does not touch weChatCallback, so its result goes to whatever callback was
        // stored last, or to none.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechat_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 唤起小程序
     */
    public static void launchMiniProgram(Context context, String wechat_appid, String userName, String path,WeChatCallback weChatCallback) {
        // Stored before sendReq so that the mini program response can reach this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechat_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
