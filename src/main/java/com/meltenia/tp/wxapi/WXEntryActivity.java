/*
 * Receives WeChat's replies to login, share and mini-program requests and turns them into toasts
 * and calls on one static WeChatCallback. The static methods weChatBind and launchMiniProgram
 * store the caller's callback, then send a request through the WeChat SDK. WeChat later starts
 * this activity with an intent, onCreate hands it to the SDK, and the SDK calls onResp with this
 * activity as the handler. onResp maps the error code and reply kind to a result code of 1 for
 * success, 2 for denied or 3 for cancelled, then finishes the activity. Because the callback is
 * static, a later request replaces the one that a pending reply will reach.
 */
package com.meltenia.tp.wxapi;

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
     * Shared by every request made through this class; whichever of weChatBind or the public
     * launchMiniProgram ran last decides who receives the next reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String wx_appid = getString(R.string.wx_appid);
        // Passing true asks the SDK to check the calling app's signature; handleIntent then parses
        // the intent and calls onReq or onResp on this activity.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, wx_appid, true);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged; nothing is forwarded and the activity is
        // not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes are handled; any other code, such as a failed send, matches no
        // case, so nothing is shown or forwarded before finish runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try block keeps an exception raised while reporting the login result
                    // from skipping finish below.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Success passes 1 with the authorization code from the reply as the
                        // message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program replies are matched by command type rather than by class, and
                    // they report an empty message.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            // Cancellation reports 3 and denial below reports 2, each with its toast text as the
            // message for logins; share replies only show a toast and reach no callback in any
            // case.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every reply, handled or not, so the activity closes as soon as a reply has
        // been processed.
        finish();
    }

    public static void weChatBind(Context ctx, String weChat_appId, WeChatCallback _weChatCallback) {
        // The callback is stored before the request is sent, so it is in place when the reply
        // comes back.
        weChatCallback = _weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, weChat_appId, true);
        api.registerApp(weChat_appId);
        SendAuth.Req req = new SendAuth.Req();
        // The request asks for the snsapi_userinfo scope and carries a fixed state string in the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same mini-program request as the public overload but leaves weChatCallback
     * unchanged, so a reply goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context ctx, String wx_appid, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 小程序代码
     */
    public static void launchMiniProgram(Context ctx, String wx_appid, String username, String path,
                                         WeChatCallback _weChatCallback) {
        // Storing the callback first lets a reply of type COMMAND_LAUNCH_WX_MINIPROGRAM reach it
        // with 1, 2 or 3 and an empty message.
        weChatCallback = _weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
