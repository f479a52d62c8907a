/*
 * Connects this app to the WeChat Open SDK for login authorization, sharing and mini-program
 * launch. The static weChatBind and launchMiniProgram methods store a caller's WeChatCallback in a
 * static field and send a request through IWXAPI. When this activity is later created with
 * WeChat's result intent, onCreate passes the intent to handleIntent, which dispatches it to onReq
 * or onResp. onResp turns the error code and response kind into a toast and a callback code (1
 * success, 2 denied, 3 cancelled), then finishes. The callback and the expected login state are
 * static, so each new request replaces those of the one before it.
 */
package com.lh0427.lxh.wxapi;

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

import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so that a request sent from one object can report back through the activity instance
     * that later receives the response. Every weChatBind or public launchMiniProgram call
     * overwrites it, so only the most recent caller hears a result.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Random state sent with the latest login request. onResp accepts a successful login only when
     * the response echoes this exact value.
     */
    private static String authState;

    /**
     * Builds an IWXAPI from the wx_appid resource with this activity as the handler, so the result
     * in the launching intent reaches onReq or onResp.
     */
    protected void onCreate(Bundle bundle) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged; nothing is reported and the activity is not
        // finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes that match none of the three cases skip every branch, so no callback fires
        // and the activity just finishes.
        switch (resp.errCode) {
            // On denial, a login reports code 2 with its message, a share only shows a toast, and
            // a response of type 19 reports 2 with an empty message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if ((resp.getType() == 19)) {
                    weChatCallback.back(2, "");
                }
                break;
            // Cancel follows the same split as denial, but uses code 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if ((resp.getType() == 19)) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp instanceof SendAuth.Resp) {
                    // If the state differs, for example because it came from an older weChatBind
                    // call that a newer one replaced, nothing is reported and the activity still
                    // finishes.
                    String expectedState = authState;
                    if (expectedState != null && expectedState.equals(((SendAuth.Resp) resp).state)) {
                        // Cleared before the callback, so a second delivery of the same response
                        // finds null and cannot report the code again.
                        authState = null;
                        // An exception from the toast, log or callback is caught and printed, so
                        // finish below still runs.
                        try {
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                            // For a successful login, code 1 carries the authorization code
                            // returned by WeChat as the message.
                            weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if ((resp.getType() == 19)) {
                    weChatCallback.back(1, "");
                }
                break;
        }

        // Reached on every path, so each activity instance handles exactly one response.
        finish();
    }

    /**
     * Stores the callback, registers the app id and sends a login request with the snsapi_userinfo
     * scope. The result is not returned here; it arrives later through onResp.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);

        api.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // authState is assigned before sendReq, so it is already in place whenever the response
        // comes back.
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * Each of the 16 SecureRandom bytes becomes two lowercase hex digits, so the result is always
     * 32 characters; for example, bytes 0x0a and 0xff give "0aff".
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Sends the launch request without setting weChatCallback, so any response goes to whichever
     * callback an earlier call stored.
     */
    private void launchMiniProgram(Context context, String wxAppId, String wxMiniProgramOriginalId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxMiniProgramOriginalId; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback before sending. In onResp the codes 1, 2 and 3 are reported only for
     * responses of type 19.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String wxMiniProgramOriginalId, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxMiniProgramOriginalId; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
