/*
 * Receives WeChat SDK replies for login authorization, message sharing and mini-program launches,
 * and offers static helpers that start a login or a mini-program launch. A helper first stores the
 * caller's WeChatCallback in the shared static field, then sends its request through an IWXAPI.
 * When WeChat answers, it starts this activity; onCreate hands the intent to the SDK, which calls
 * onResp. onResp turns the reply's error code and type into a toast and a callback status, then
 * finishes the activity. Because the callback is static, each new request replaces the previous
 * listener.
 */
package com.brarono.tp.wxapi;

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
     * Written by weChatBind and the static launchMiniProgram, read by onResp. It is static so that
     * it outlives the helper call and reaches the activity instance the SDK opens later; only the
     * latest caller's listener is kept.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle arg0) {
        // The app ID comes from the wx_appid string resource, and the third argument turns on
        // signature checking; handleIntent parses the reply in the launching intent and calls
        // onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged, and this path does not call finish().
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 回调状态：1 成功，2 拒绝，3 取消
        switch (resp.errCode) {
            // On success, a login reply passes its authorization code with status 1. A share reply
            // only shows a toast and never touches the callback. A mini-program launch reports
            // status 1 with an empty string.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权回调
                    // Any exception from the toast, the log call or the callback is printed and
                    // dropped, so control still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    // A reply that is neither a login nor a share is reported only when its type
                    // is a mini-program launch; other types pass silently.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            // Example: the user backs out of a login, so a SendAuth.Resp arrives with
            // ERR_USER_CANCEL; the toast reads "authorization cancelled" and the callback gets 3
            // with that same text.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {//授权回调
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            // A declined login gives status 2 with the text "declined authorization", while a
            // declined mini-program launch gives 2 with an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {//授权回调
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            // Other error codes notify no listener; the log line at the top is their only trace.
            default:
                break;
        }
        // Every reply closes the activity whatever its code or type, so the screen the SDK opened
        // disappears right after dispatch.
        finish();
    }


    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        // Must be assigned before sendReq, because the reply that onResp handles reads this field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // The ID is registered with WeChat before the request is sent.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope; the fixed state string is sent unchanged.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * 唤起微信小程序
     *
     * @param context
     * @param APP_ID                  微信APPID
     * @param target_id               小程序原始ID
     * @param miniprogram_login_path  拉起小程序页面的可带参路径，不填默认拉主页
     */
    private void launchMiniProgram(Context context, String APP_ID, String target_id, String miniprogram_login_path) {
        // Builds a launch request for the release build of the mini program but stores no
        // callback, so a reply routed to onResp uses whichever listener was set last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = target_id; // 填小程序原始id
        req.path = miniprogram_login_path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Builds the same request as the private overload, but first stores the callback so that
     * onResp can report the launch with status 1, 2 or 3 and an empty message.
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
