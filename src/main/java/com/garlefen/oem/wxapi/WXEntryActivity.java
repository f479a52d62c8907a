/*
 * Handles WeChat's replies to login authorization, share and mini-program launch requests, and
 * hands login and mini-program results to a caller's callback. The caller first uses weChatBind or
 * the public launchMiniProgram, which save the callback in the static weChatCallback and send the
 * request through the WeChat SDK. When WeChat starts this activity, onCreate passes its intent to
 * handleIntent, which dispatches to onResp. onResp maps the reply to 1 (success), 2 (denied) or 3
 * (cancelled) with a message, then finishes. Because the request and the reply reach different
 * objects, the static field is their only link and must be set before sendReq.
 */
package com.garlefen.oem.wxapi;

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
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources and a fresh API object is created on each launch;
        // handleIntent decodes the intent and invokes onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 应用接收到来自微信终端的请求，请求内容包含在传入的req参数中
     * @param req
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:"+req);
    }

    /**
     * 微信向应用发送结果
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Three codes are handled: ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK. Any other errCode
        // matches no case, so nothing is reported and only finish() runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                // In each case the reply class decides what happens: login replies show a toast
                // and report, share replies only show a toast, and mini-program replies report
                // with an empty message.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback is static and set by the most recent weChatBind or
                    // launchMiniProgram call. If neither ran in this process, it is null and
                    // skipped.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Cancellation is reported as code 3, for both login and mini-program replies.
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // As the last case, ERR_OK needs no break.
            case BaseResp.ErrCode.ERR_OK://授权成功
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast or the callback are caught and printed here, so
                    // the activity still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // The message slot carries the authorization code from WeChat rather than
                        // text, so a successful login arrives as back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
        }
        // The activity closes after every reply, whichever branch ran.
        finish();
    }

    //回调接口
    public static WeChatCallback weChatCallback;

    /**
     * Saves the callback, registers appId with WeChat and sends the login request; WeChat's answer
     * later reaches onResp on a new instance of this activity. Calling again before the answer
     * overwrites the saved callback, so only the most recent caller hears the result.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the scope that allows the user's profile to be read; WeChat
        // returns state unchanged in its reply.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same launch request as the public overload but does not touch weChatCallback, so a
     * reply is reported to whichever callback was saved last.
     */
    private void launchMiniProgram(Context context, String appId, String oid, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);//appId 为自己申请的appId
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oid;  // 填小程序原始id,在微信中查看
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Storing the callback before sendReq lets onResp report the mini-program launch as 1, 2 or 3
     * with an empty message.
     */
    public static void launchMiniProgram(Context context, String appId, String oid, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);//appId 为自己申请的appId
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oid;  // 填小程序原始id,在微信中查看
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
