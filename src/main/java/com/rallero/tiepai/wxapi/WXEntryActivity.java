/*
 * Handles WeChat SDK replies for login authorization, sharing and mini-program launches, and
 * provides static helpers that start a login or a launch. Each helper stores the caller's
 * WeChatCallback in a static field and then sends its request. When WeChat answers, the SDK opens
 * this activity; onCreate passes the intent to handleIntent, which calls onResp. onResp picks a
 * toast and a status (1, 2 or 3) from the error code and reply type, then finishes. The static
 * field keeps only the most recent listener.
 */
package com.rallero.tiepai.wxapi;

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
     * Shared between the static helpers, which write it, and onResp, which reads it in the
     * activity instance WeChat starts later.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle arg0) {
        // The app ID is read from the wx_appid resource with signature checking on; handleIntent
        // decodes the reply in the intent and calls back onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are logged only, and the activity is not finished on this path.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 回调状态：1 成功，2 拒绝，3 取消
        switch (resp.errCode) {
            // On success, a login reply forwards its authorization code with status 1. A share
            // reply shows a toast only. A mini-program launch reports 1 with an empty message.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权回调
                    // Anything thrown by the toast, the log call or the callback is printed and
                    // swallowed, so finish() still runs.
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
                    // Replies of other types are forwarded only when they are mini-program
                    // launches.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            // Example: a cancelled login arrives as a SendAuth.Resp with ERR_USER_CANCEL and
            // reaches the callback as 3 with the text "authorization cancelled". With no listener
            // stored, only the toast appears.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {//授权回调
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            // A declined login reports 2 with "declined authorization", and a declined
            // mini-program launch reports 2 with an empty string; a share shows a toast only.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {//授权回调
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
            // Any other error code reaches no listener and is seen only in the log.
            default:
                break;
        }
        // Runs for every reply, so the activity opened by the SDK closes once dispatch is done.
        finish();
    }


    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        // Stored before sendReq so that the reply handled later in onResp finds it.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // The app ID is registered with WeChat before the auth request goes out.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope and sends the fixed state string as it is.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    // 唤起微信小程序
    private void launchMiniProgram(Context context, String APP_ID, String target_id, String miniprogram_login_path) {
        // Targets the release build and stores no callback, so a reply goes to whatever listener
        // was set last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);// 微信APPID
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = target_id; // 填小程序原始id
        req.path = miniprogram_login_path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback first, so that onResp can report the launch result as 1, 2 or 3 with an
     * empty message.
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);// 微信APPID
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
